// Stand-in for recycler.touch.helper.AdapterTouchHelper (library not identified; name kept): draws b.f.a.a_2's sticky header.
package recycler.touch.helper

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import b.f.a.a_2

class AdapterTouchHelper<SVH : RecyclerView.ViewHolder>(private val adapter: a_2<SVH, *>) : RecyclerView.ItemDecoration() {

    private var header: SVH? = null
    private var boundPosition = RecyclerView.NO_POSITION

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(this)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val top = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(top)
        if (position == RecyclerView.NO_POSITION) return
        val headerPosition = adapter.d(position)
        if (headerPosition < 0) return
        val holder = header ?: adapter.a(parent).also { header = it }
        if (headerPosition != boundPosition) {
            adapter.c(holder, headerPosition)
            boundPosition = headerPosition
        }
        val view = holder.itemView
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // The next section's header pushes the sticky one up.
        var offset = 0
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition != RecyclerView.NO_POSITION && adapter.d(childPosition) == childPosition) {
                offset = minOf(0, child.top - view.height)
                break
            }
        }
        c.save()
        c.translate(0f, offset.toFloat())
        view.draw(c)
        c.restore()
    }
}
