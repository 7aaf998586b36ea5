/*
 * On cancellation, it tries to hand waiting over to the parent node's next child. Only if no child
 * accepts, even after the segment's list is closed, does it compute the final state and complete.
 * Instances are marked non-reusable.
 */
package unnamed;

public final class CancellableResume extends ResumeBase {
    public final ContinuationHost continuation;
    public final SegmentRef segment;
    public final Object state;
    public final Node parentNode;

    public CancellableResume(ContinuationHost continuationHost, SegmentRef segmentRef, Node node, Object obj) {
        this.continuation = continuationHost;
        this.segment = segmentRef;
        this.parentNode = node;
        this.state = obj;
    }

    @Override
    public final boolean isReusable() {
        return false;
    }

    @Override
    public final void onCancellation(Throwable th) {
        Node node = this.parentNode;
        Node child = ContinuationHost.nextChild(node);
        SegmentRef segmentRef = this.segment;
        ContinuationHost continuationHost = this.continuation;
        Object obj = this.state;
        if (child == null || !continuationHost.tryWaitForChild(segmentRef, child, obj)) {
            // The second lookup after closing catches a child that appeared after the first check,
            // so completion happens only when both attempts fail.
            segmentRef.list.close(new CancelReason(2), 2);
            Node child2 = ContinuationHost.nextChild(node);
            if (child2 == null || !continuationHost.tryWaitForChild(segmentRef, child2, obj)) {
                continuationHost.afterCompletion(continuationHost.finalState(segmentRef, obj));
            }
        }
    }
}
