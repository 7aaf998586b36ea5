/*
 * Walks a chain of entries stored in source.buffer, starting at its index, and hands each data
 * entry to the of1 emitter, one per resume. Each offsets entry holds the next index in its upper
 * bits, and the walk stops when the index equals Integer.MAX_VALUE. Before each hand-off the
 * entry's index is written to target.kind.
 */
package unnamed

class SegmentIterator(
        val source: SegmentSource,
        val target: CollectionIterator,
        completion: pq?) : e91(completion), w50 {

    var buffer: SegmentSource? = null
    var emitter: Any? = null
    var index = 0
    var offsets: LongArray? = null
    var writer: CollectionIterator? = null
    var label = 0

    override fun o(completion: pq?, value: Any?): pq {
        val result = SegmentIterator(source, target, completion)
        result.emitter = value
        return result
    }

    override fun g(p1: Any?, p2: Any?): Any? {
        val scope = p1 as of1
        return (o(p2 as pq, scope) as SegmentIterator).q(Unit)
    }

    override fun q(result: Any?): Any? {
        val state: LongArray
        val emitter: of1
        val writer: CollectionIterator
        val buffer: SegmentSource
        val index: Int
        when (label) {
            0 -> {
                s51.w(result)
                emitter = this.emitter as of1
                buffer = source
                state = buffer.buffer!!.offsets
                index = buffer.buffer!!.index
                writer = target
            }
            1 -> {
                index = this.index
                state = this.offsets!!
                buffer = this.buffer!!
                writer = this.writer!!
                emitter = this.emitter as of1
                s51.w(result)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        // Integer.MAX_VALUE ends the chain, so a start index of MAX_VALUE returns Unit at once;
        // otherwise e.g. an entry of 5L shl 31 links to index 5.
        if (index != Integer.MAX_VALUE)
        {
            // the next index is kept in bits 31 and up of the link entry
            val pos: Int = ((state[index] shr 31) and 0x7fffffffL).toInt()
            writer.kind = index
            val receiver = buffer.buffer!!.data!![index]
            this.emitter = emitter
            this.writer = writer
            this.buffer = buffer
            this.offsets = state
            this.index = pos
            label = 1
            emitter.b(receiver, this)
            // q always reports suspension after emitter.b, so the next entry is produced only when
            // the emitter resumes this instance at label 1.
            return zr.COROUTINE_SUSPENDED
        }
        return Unit
    }
}
