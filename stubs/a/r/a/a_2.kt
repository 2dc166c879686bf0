// Stand-in for an unidentified library interface that app/JailbreakMonitor implements (a listener holder); the name is kept as the code gives it.
package a.r.a

interface a_2 {
    interface a_3 {
        fun a()
    }
}
