/*
 * Runs a four-argument suspending block as a state machine: n builds a fresh instance holding
 * host, threshold and spec, stores its three arguments in state, receiver and evaluator, and
 * starts q. q derives a target from receiver and evaluator and, unless that target is NaN, passes
 * the current value, target, threshold, spec and a p3 callback to c51.b, finishing at label 1.
 */
package unnamed

class AnimatedFloatUpdater(
        val host: yg1,
        val threshold: Float,
        val spec: l20,
        completion: pq?) : fl1(4, completion), y50 {
    var evaluator: zg1? = null
    var receiver: jn0? = null
    var state: z3? = null
    var label: Int = 0

    override fun n(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any?
    {
        val scope = arg1 as z3
        val anchors = arg2 as jn0
        val target = arg3 as zg1
        val result = AnimatedFloatUpdater(host, threshold, spec, arg4 as pq)
        result.state = scope
        result.receiver = anchors
        result.evaluator = target
        return result.q(Unit)
    }

    override fun q(result: Any?): Any?
    {
        when(label) {
            0 -> {
                s51.w(result)
                val thisRef = state
                val newTarget = receiver!!.d(evaluator)
                // A NaN target ends the block with Unit and starts nothing.
                if(!newTarget.isNaN()) {
                    val total = a81()
                    // A NaN current value starts from 0F instead.
                    val initialValue = if(host.c.i.g().isNaN()) 0F else host.c.i.g()
                    total.a = initialValue
                    val onEach = p3(thisRef, total, 1)
                    state = null
                    this.receiver = null
                    label = 1
                    if (c51.b(initialValue, newTarget, threshold, spec, onEach, this) === zr.COROUTINE_SUSPENDED) {
                        return zr.COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
            1 -> {
                s51.w(result)
                return Unit
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }

    }
}
