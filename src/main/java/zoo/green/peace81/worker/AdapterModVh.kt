/*
 * Wraps one item_listfr row binding; the shared view model is set once at creation, and bind swaps
 * in the row's model and applies bindings at once.
 */
package zoo.green.peace81.worker

import androidx.recyclerview.widget.RecyclerView
import zoo.green.peace81.databinding.ItemListfrBinding
import zoo.green.peace81.dbi.Modelk

class AdapterModVh(val binding: ItemListfrBinding, vm: ModVM): RecyclerView.ViewHolder(binding.root) {

    init {
        binding.viewM=vm
    }
    fun bind(model:Modelk){
        binding.modelka =model
        binding.executePendingBindings()
    }
}
