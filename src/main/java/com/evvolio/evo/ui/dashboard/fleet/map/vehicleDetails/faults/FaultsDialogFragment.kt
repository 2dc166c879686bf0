/*
 * Shows a full-screen, titleless dialog with a transparent background that lists faults supplied
 * by the host and reports the user's choice back through Listener. The host must set viewModel and
 * faults before the view is created, because setupViews reads them in onViewCreated. Tapping a
 * row, the close button or the all-faults button always dismisses the dialog. The row and
 * all-faults paths then notify the listener; if the listener is null, the choice is dropped.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.VehicleDetailsViewModel
import com.cnhind.afsconnectmobile.R

class FaultsDialogFragment : DialogFragment(), FaultListAdapter.FaultClickListener {

    /**
     * This is handed to FaultListAdapter and dereferenced with !! in setupViews, so it must be
     * non-null by the time the view is created.
     */
    var viewModel: VehicleDetailsViewModel? = null

    /**
     * It is read once, during view setup, and a null value is shown as an empty list. Assigning it
     * later does not update the adapter.
     */
    var faults: List<Fault>? = null

    var listener: Listener? = null

    interface Listener {
        fun onFaultSelected(fault: Fault)
        fun onAllFaultsRequested()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features have to be requested before the dialog's content is set, so the title
        // bar is removed here, right after the dialog is built.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_fragment_faults, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // The window is stretched to fill the screen and its default background is cleared, so
            // only the inflated layout is visible.
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val faultListAdapter = FaultListAdapter(this, viewModel!!)
        requireView().findViewById<RecyclerView>(ViewIds.dialog_faults_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = faultListAdapter
        }
        // The list is assigned after the adapter is attached to the RecyclerView, and a null
        // faults list becomes an empty one.
        faultListAdapter.faults = faults ?: emptyList()

        val closeButton = requireView().findViewById<Button>(ViewIds.dialog_faults_close)
        closeButton.setOnClickListener {
            dismiss()
        }

        val allFaultsButton = requireView().findViewById<Button>(ViewIds.dialog_faults_all)
        allFaultsButton.setOnClickListener {
            dismiss()
            listener?.onAllFaultsRequested()
        }
    }

    /**
     * The dialog is dismissed before the listener is told, so any screen the listener opens
     * appears with the dialog already closing.
     */
    override fun onFaultClicked(fault: Fault) {
        dismiss()
        listener?.onFaultSelected(fault)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
