// Stand-in for the sticky-header RecyclerView adapter base the code names b.f.a.a_2 (library not identified; name kept).
package b.f.a

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class a_2<SVH : RecyclerView.ViewHolder, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /** The position of the header row that owns the row at [position], or -1 when it has none. */
    abstract fun d(position: Int): Int

    /** Creates the holder of the sticky header. */
    abstract fun a(parent: ViewGroup?): SVH

    /** Binds the sticky header holder to the header row at [position]. */
    abstract fun c(holder: SVH, position: Int)
}
