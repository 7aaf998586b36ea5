/*
 * Runs a two-argument suspending block that passes a source and a sink through a collect action. g
 * makes a fresh copy through o with the scope stored as state, then starts q on that copy. On
 * first entry q wraps the scope and sink in CollectAction or ScopedCollectAction and hands it to
 * the source. It returns Unit once that call finishes, either at once or after being resumed at
 * label 1.
 */
package unnamed

// variant selects whether the action is run through uf.i or through the source's M0
class FlowLauncher(
        source: q41,
        sink: ClickHandlerSink,
        completion: pq?,
        val variant: Int): fl1(2, completion), w50 {
    var label = 0
    var state: Any? = null
    val sink: ClickHandlerSink = sink
    val source: q41 = source

    override fun o(completion: pq?, value: Any?): pq {
        return when (variant) {
            0 -> {
                // Only variant 0 is copied as 0.
                val result = FlowLauncher(source, sink, completion, 0)
                result.state = value
                result
            }
            else -> {
                // Any other variant is copied as 1, e.g. 5 becomes 1, and q treats both the same
                // way through its else branch.
                val result = FlowLauncher(source, sink, completion, 1)
                result.state = value
                result
            }
        }
    }

    override fun g(p1: Any?, p2: Any?): Any? {
        val scope = p1 as yr
        val continuation = p2 as pq
        return when (variant) {
            0 -> (o(continuation, scope) as FlowLauncher).q(Unit)
            else -> (o(continuation, scope) as FlowLauncher).q(Unit)
        }
    }

    override fun q(result: Any?): Any? {
        val collector = sink
        return when (variant)
        {
            0 -> when (label)
            {
                0 -> {
                    s51.w(result)
                    val scope = state as yr
                    val action = CollectAction(scope, collector, null)
                    // label is set before the call so that a resume after suspension lands in the
                    // finish branch instead of running the action again.
                    label = 1
                    if (uf.i(source, action, this) === zr.COROUTINE_SUSPENDED) zr.COROUTINE_SUSPENDED else Unit
                }
                1 -> {
                    s51.w(result)
                    Unit
                }
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            else -> when (label)
            {
                0 -> {
                    s51.w(result)
                    val scope = state as yr
                    val action = ScopedCollectAction(scope, collector, null)
                    label = 1
                    if ((source as ll1).M0(action, this) === zr.COROUTINE_SUSPENDED) zr.COROUTINE_SUSPENDED else Unit
                }
                1 -> {
                    s51.w(result)
                    Unit
                }
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }
}
