package o2

typealias o_2 = androidx.fragment.app.Fragment
