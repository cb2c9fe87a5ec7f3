package ir.selvilin.irana.controller.utils

import ir.selvilin.irana.model.vote.VoteItem

/**
 * In-memory state kept between page builds for this process, by kind and id (e.g. the vote cast in
 * an election: "VOTE", election id). clearAllData drops it when the home data is reloaded.
 */
class DataContainer private constructor() {

    private val states = HashMap<String, HashMap<String, List<VoteItem>>>()

    @Synchronized
    fun getState(key: String, id: String): List<VoteItem>? = states[key]?.get(id)

    @Synchronized
    fun saveState(key: String, id: String, data: List<VoteItem>) {
        states.getOrPut(key) { HashMap() }[id] = data
    }

    @Synchronized
    fun clearAllData() {
        states.clear()
    }

    companion object {
        private val container = DataContainer()

        @JvmStatic
        fun instance(): DataContainer = container
    }
}
