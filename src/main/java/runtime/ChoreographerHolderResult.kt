package runtime

typealias ChoreographerHolderResult = androidx.compose.runtime.State<Boolean>
