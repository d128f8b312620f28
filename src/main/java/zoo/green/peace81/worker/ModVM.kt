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

    var navigateTuda: MutableLiveData<Boolean?> = MutableLiveData()
  val toDetailsXXX = OneModItem<String>()

    var xFlow: Flow<List<Modelk>> = Faktor.create
    /**
     * Re-filters on every xFlow emission, keeping only items with loice set.
     */
    val loices: Flow<List<Modelk>> = xFlow.map { it.filter {it.loice}}


    fun favoriteIsItoRNot(modelka: Modelk){
      // Changed before the launch, so the write below stores the updated object.
      modelka.upd()
        viewModelScope.launch {

           // Lookup by idShka: an existing row goes to updt, a null result goes to into.
           val simiodelk =  Faktor.houseData.iskatbID(modelka.idShka)
            simiodelk?.let {
                Faktor.houseData.updt(modelka) } ?: Faktor.houseData.into(modelka)
        }
    }

    fun modelSaveM(modelk: Modelk){
        viewModelScope.launch() {

           val simi =  Faktor.houseData.iskatbID(modelk.idShka)
            simi?.let {
                Faktor.houseData.updt(modelk)
            }?: Faktor.houseData.into(modelk)
        }
    }

    fun goXXX(mnastah: String): Flow<Modelk?> = flow {
      xFlow.collect{list ->

          val mod = list.firstOrNull {it.idShka == mnastah}
          // Emits on every list change, and null when no item has that id.
          emit(mod)
      }
    }



    fun clickEventXXXX(mdlka: Modelk) {
     toDetailsXXX.value = mdlka.idShka

   }

}
