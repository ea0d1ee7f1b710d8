package com.bytedance.android

/** A job that nodes can be attached to. */
internal interface Job

/** A handle a child keeps on its parent job. */
internal interface ChildHandle {
    fun dispose()
}

/** State of a job that has not completed yet. */
internal interface Incomplete {
    val isActive: Boolean
    fun getList(): NodeList?
}

/** A node kept in a job's list. */
internal abstract class JobNode

internal class NodeList : ArrayList<JobNode>()

/** A job that keeps the nodes attached to it. */
internal open class JobSupport : Job {
    private val nodes = NodeList()

    /**
     * Every access to nodes holds its lock.
     */
    fun attachNode(node: JobNode) = synchronized(nodes) { nodes.add(node) }

    /**
     * Removes only the first equal entry; a node attached twice needs two removals.
     */
    fun removeNode(node: JobNode) = synchronized(nodes) { nodes.remove(node) }

    /**
     * Returns a copy, so callers iterate without the lock and see no later changes.
     */
    fun nodes(): List<JobNode> = synchronized(nodes) { nodes.toList() }
}
