package k

typealias i_2 = androidx.appcompat.app.AppCompatActivity
