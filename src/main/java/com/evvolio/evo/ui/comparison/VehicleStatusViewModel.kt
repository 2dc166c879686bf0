package com.evvolio.evo.ui.comparison

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.repository.VehicleRepository
import com.evvolio.evo.util.ui.TimeFormatter.utcFormat
import java.util.Date

class VehicleStatusViewModel(private val vehicleRepository: VehicleRepository) : ViewModel() {
  private var dutiesSource: LiveData<Resource<List<Duty>>>? = null
  private var dutySource: LiveData<Resource<Duty>>? = null
  val dutiesResult = MutableLiveData<Resource<List<Duty>>>()
  val dutiesLiveData = MutableLiveData<List<Duty>>()
  /**
   * Returns the same list that loadDuties clears and refills, not a copy.
   */
  val duties: List<Duty>
    get() = loadedDuties
  private val loadedDuties = ArrayList<Duty>()
  private var vehicleIds: List<String> = listOf()
  private var currentIndex: Int = 0

  // Duties are fetched one vehicle at a time; the next request starts once the previous one delivered data or ended
  private val dutyObserver: Observer<Resource<Duty>> = object : Observer<Resource<Duty>> {
    override fun onChanged(resource: Resource<Duty>?) {
      // Only a Loading resource without data neither advances nor ends the sequence; a request
      // that ends without data (an error, an empty reply) adds no duty for that vehicle.
      if(resource != null && (resource.data != null || resource !is Loading)){
        // Keeps only the first duty received for each vehicle id.
        if(resource.data != null && duties.find{it.vehicleId == resource.data?.vehicleId} == null){
          loadedDuties.add(resource.data!!)
        }

        // currentIndex is the next id to request. With three ids it reaches 3 when the third duty
        // arrives, and the list is published then.
        if(currentIndex >= vehicleIds.size) {
          dutiesLiveData.value = duties
          dutySource?.removeObserver(this)
        } else {
          fetchCurrentDuty()
        }
      }
    }
  }

  private val dutiesObserver: Observer<Resource<List<Duty>>> = object : Observer<Resource<List<Duty>>> {
    override fun onChanged(it: Resource<List<Duty>>) {
      dutiesResult.setValue(it)
      if (it is Success || it is Error) {
        dutiesSource?.removeObserver(this)
      }
    }
  }

  private fun fetchCurrentDuty() {
    // Detached first so the previous source can no longer advance the sequence.
    dutySource?.removeObserver(dutyObserver)

    // Covers the UTC day from midnight up to now, with both times formatted in UTC, as their Z
    // suffix says.
    dutySource = vehicleRepository.getDuty(
        vehicleIds[currentIndex],
        "${utcFormat("yyyy-MM-dd").format(Date().time)}T00:00:00.000Z",
        "${utcFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date().time)}.000Z",
        "60",
        LoadStrategy.NETWORK_FIRST)

    dutySource?.observeForever(dutyObserver)
    currentIndex++
  }

  /**
   * Restarts the sequence. vehicleIds must not be empty, because first() throws on an empty list.
   */
  fun loadDuties(vehicleIds: List<String>) {
    loadedDuties.clear()
    this.vehicleIds = vehicleIds

    dutySource?.removeObserver(dutyObserver)

    dutySource = vehicleRepository.getDuty(
        vehicleIds.first(),
        "${utcFormat("yyyy-MM-dd").format(Date().time)}T00:00:00.000Z",
        "${utcFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date().time)}.000Z",
        "60",
        LoadStrategy.NETWORK_FIRST)

    dutySource?.observeForever(dutyObserver)
    // Index 0 was just requested, so the next fetch uses index 1.
    currentIndex = 1
  }
}
