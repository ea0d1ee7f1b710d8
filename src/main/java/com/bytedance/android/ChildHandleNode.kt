package com.bytedance.android

// Node attached to a job; disposing it removes the node from that job
internal abstract class ChildHandleNode<J : Job>(val job: J) : JobNode(), ChildHandle, Incomplete {
    /**
     * Assumes the job is a JobSupport; any other Job type throws a ClassCastException.
     */
    override fun dispose() { (job as JobSupport).removeNode(this) }

    override fun getList(): NodeList? { return null }
    override val isActive: Boolean
        get() = true
}
