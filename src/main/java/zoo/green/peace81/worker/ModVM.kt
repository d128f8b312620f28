/*
 * Exposes the mod list from Faktor as flows and writes changes through Faktor.houseData in
 * viewModelScope coroutines, which end when the view model is cleared. Navigation is signalled by
 * putting a mod's idShka into toDetails.
 */
package zoo.green.peace81.worker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import zoo.green.peace81.dbi.Faktor
import zoo.green.peace81.dbi.Modelk

class ModVM : ViewModel() {

    var fromFavorites: MutableLiveData<Boolean?> = MutableLiveData()
  val toDetails = OneModItem<String>()

    var mods: Flow<List<Modelk>> = Faktor.mods
    /**
     * Re-filters on every mods emission, keeping only items with loice set.
     */
    val loices: Flow<List<Modelk>> = mods.map { it.filter {it.loice}}


    fun toggleFavorite(mod: Modelk){
      // The toggle runs synchronously before the launched write, so the stored row gets the
      // already flipped state.
      mod.toggle()
        viewModelScope.launch {

           // Lookup by idShka: an existing row goes to update, a null result goes to insert.
            Faktor.houseData.findById(mod.idShka)?.let {
                Faktor.houseData.update(mod) } ?: Faktor.houseData.insert(mod)
        }
    }

    /**
     * Same insert-or-update path as toggleFavorite, but the model is stored as it is.
     */
    fun save(mod: Modelk){
        viewModelScope.launch {

            Faktor.houseData.findById(mod.idShka)?.let {
                Faktor.houseData.update(mod)
            }?: Faktor.houseData.insert(mod)
        }
    }

    /**
     * Emits once per mods emission: the first item whose idShka equals id, or null when none
     * matches, so an empty list yields null.
     */
    fun modById(id: String): Flow<Modelk?> = flow {
      mods.collect{list ->

          emit(list.firstOrNull {it.idShka == id})
      }
    }



    fun clickEventXXXX(mod: Modelk) {
     toDetails.value = mod.idShka

   }

}
