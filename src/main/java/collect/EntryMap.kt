package collect

typealias EntryMap = Map<*, *>
