/*
 * Drives a loop of event segments read from service.events. Variant 1 keeps receiving events while
 * qh.B(scope) holds; on a StartSignal it calls handleStart, runs a variant 0 instance through
 * collectSegment, then calls handleEnd or handleCancel according to the event that ended the
 * segment. Variant 0 reads the shared d81 slot, passes each DataSignal to its action and keeps
 * pulling events into that slot until an EndSignal or CancelSignal appears, which variant 1 then
 * inspects. Both variants save value, buffer and label before each suspending call so q can
 * continue from the same point when resumed.
 */
package unnamed

import java.util.concurrent.CancellationException

// variant 0 forwards the data events of one segment, variant 1 runs the main event loop
class ResultDispatcher private constructor(
    val variant: Int,
    var pending: d81?,
    val service: AuditService,
    continuation: pq?) : fl1(2, continuation), w50 {
    var buffer: d81? = null
    var label = 0
    var value: Any? = null

    /**
     * Variant 0 constructor: pending is the slot whose events this instance consumes and must not
     * be null when q runs.
     */
    constructor(pending: d81?, service: AuditService, continuation: pq?): this(0, pending, service, continuation)

    /**
     * Variant 1 constructor: pending starts null and is set to each fresh slot while an event is
     * awaited.
     */
    constructor(service: AuditService, continuation: pq?): this(1, null, service, continuation)

    /**
     * Builds a fresh instance of the same variant, sharing pending and service, with the launch
     * argument kept in value for q to read at label 0.
     */
    override fun o(completion: pq?, value: Any?): pq
    {
        return when (variant) {
            0 -> {
                val dispatcher = ResultDispatcher(pending, service, completion)
                dispatcher.value = value
                dispatcher
            }
            else -> {
                val dispatcher = ResultDispatcher(service, completion)
                dispatcher.value = value
                dispatcher
            }
        }
    }

    /**
     * Variant 0 expects an s50 action as its argument and variant 1 a yr scope; any other type
     * fails the cast.
     */
    override fun g(context: Any?, completion: Any?): Any?
    {
        return when (variant) {
            0 -> {
                val scope = context as s50
                (o(completion as pq, scope) as ResultDispatcher).q(Unit)
            }
            else -> {
                val scope = context as yr
                (o(completion as pq, scope) as ResultDispatcher).q(Unit)
            }
        }
    }

    override fun q(result: Any?): Any?
    {
        val service = this.service
        when (variant) {
            0 -> {
                val current = this.pending!!
                var holder: d81? = null
                val action: s50
                var received = result
                var resumed: Boolean
                // Label 0 starts fresh; label 1 resumes after channel.u with the received event in
                // result, so resumed makes the loop store it without fetching again.
                when (label) {
                    0 -> {
                        s51.w(received)
                        action = value as s50
                        resumed = false
                    }
                    1 -> {
                        holder = this.buffer
                        action = this.value as s50
                        s51.w(received)
                        resumed = true
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                while (true)
                {
                    val next: IteratorSource?
                    if (resumed) {
                        next = received as IteratorSource?
                    }
                    else {
                        // The slot's content decides the next step: an end or cancel event stops
                        // the loop and stays in the slot for the variant 1 loop to read.
                        val inner = current.a
                        if (inner is EndSignal || inner is CancelSignal) break
                        if (inner is DataSignal) {
                            // Only DataSignal values reach the action; any other content,
                            // including null, is passed over and the next event is fetched.
                            action.i(inner)
                        }
                        val channel = service.events
                        if (channel != null) {
                            // value, buffer and label are saved before channel.u because a
                            // suspension returns from q and the resume re-enters it at label 1.
                            this.value = action
                            this.buffer = current
                            this.label = 1
                            received = channel.u(this)
                            if (received === zr.COROUTINE_SUSPENDED) {
                                return zr.COROUTINE_SUSPENDED
                            }
                            holder = current
                            resumed = true
                            continue
                        }
                        holder = current
                        next = null
                    }
                    // The received event, or null when no channel is set, replaces the slot
                    // content and is checked on the next pass.
                    holder!!.a = next
                    resumed = false
                }
                return Unit
            }
            else -> {
                val scope: yr
                var ref: d81? = null
                var received: Any? = null
                // steps: 0 loop start, 1 event received, 2 collect segment, 3 segment finished, 4 cancelled
                var step: Int
                when (label) {
                    0 -> {
                        s51.w(result)
                        scope = value as yr
                        step = 0
                    }
                    1 -> {
                        ref = this.buffer
                        scope = this.value as yr
                        s51.w(result)
                        received = result
                        step = 1
                    }
                    2 -> {
                        ref = this.buffer
                        scope = this.value as yr
                        s51.w(result)
                        step = 2
                    }
                    3 -> {
                        ref = this.buffer
                        scope = this.value as yr
                        // Label 3 resumes after collectSegment; if the result raises
                        // CancellationException the loop goes to step 4 instead of step 3.
                        step = try {
                            s51.w(result)
                            3
                        } catch (e: CancellationException) {
                            4
                        }
                    }
                    // Labels 4 and 5 resume after handleEnd or handleCancel and restart at step 0,
                    // unless a CancellationException sends them to step 4.
                    4, 5 -> {
                        scope = this.value as yr
                        step = try {
                            s51.w(result)
                            0
                        } catch (e: CancellationException) {
                            4
                        }
                    }
                    // Label 6 resumes after the step 4 handleCancel and restarts the loop without
                    // another cancel.
                    6 -> {
                        scope = this.value as yr
                        s51.w(result)
                        step = 0
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                while (true)
                {
                    when (step)
                    {
                        0 -> {
                            // qh.B is checked only here, before each new event is awaited; once it
                            // is false the loop returns Unit.
                            if (!qh.B(scope)) {
                                return Unit
                            }
                            // Each wait uses a new slot, also published as pending, so the slot of
                            // the previous segment is not reused.
                            val fresh = d81()
                            ref = fresh
                            val channel = service.events
                            if (channel != null) {
                                this.value = scope
                                this.buffer = fresh
                                this.pending = fresh
                                this.label = 1
                                received = channel.u(this)
                                if (received === zr.COROUTINE_SUSPENDED) {
                                    return zr.COROUTINE_SUSPENDED
                                }
                            } else {
                                received = null
                            }
                            step = 1
                        }
                        1 -> {
                            ref!!.a = received as IteratorSource?
                            val first = ref.a
                            // Anything but a StartSignal, including null when no channel is set,
                            // is dropped and the loop waits again.
                            if (first !is StartSignal) {
                                step = 0
                            } else {
                                this.value = scope
                                this.buffer = ref
                                // pending is cleared once a segment starts; the segment instance
                                // gets the slot directly through its constructor.
                                this.pending = null
                                this.label = 2
                                if (service.handleStart(first, this) === zr.COROUTINE_SUSPENDED) {
                                    return zr.COROUTINE_SUSPENDED
                                }
                                step = 2
                            }
                        }
                        2 -> {
                            // A CancellationException while the segment is collected skips to step
                            // 4, which calls handleCancel and then restarts at step 0.
                            step = try {
                                val segment = ResultDispatcher(ref, service, null)
                                this.value = scope
                                this.buffer = ref
                                this.label = 3
                                if (service.collectSegment(segment, this) === zr.COROUTINE_SUSPENDED) {
                                    return zr.COROUTINE_SUSPENDED
                                }
                                3
                            } catch (e: CancellationException) {
                                4
                            }
                        }
                        3 -> {
                            step = try {
                                // The slot now holds the event that stopped the variant 0 loop: an
                                // EndSignal goes to handleEnd, a CancelSignal to handleCancel, and
                                // any other value just restarts at step 0.
                                val last = ref!!.a
                                if (last is EndSignal) {
                                    this.value = scope
                                    this.buffer = null
                                    this.label = 4
                                    if (service.handleEnd(last, this) === zr.COROUTINE_SUSPENDED) {
                                        return zr.COROUTINE_SUSPENDED
                                    }
                                } else if (last is CancelSignal) {
                                    this.value = scope
                                    this.buffer = null
                                    this.label = 5
                                    if (service.handleCancel(this) === zr.COROUTINE_SUSPENDED) {
                                        return zr.COROUTINE_SUSPENDED
                                    }
                                }
                                0
                            } catch (e: CancellationException) {
                                4
                            }
                        }
                        else -> {
                            // Step 4 reports the cancellation through handleCancel, resuming at
                            // label 6, and then waits for the next StartSignal.
                            this.value = scope
                            this.buffer = null
                            this.label = 6
                            if (service.handleCancel(this) === zr.COROUTINE_SUSPENDED) {
                                return zr.COROUTINE_SUSPENDED
                            }
                            step = 0
                        }
                    }
                }
            }
        }
    }
}
