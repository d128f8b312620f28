package zoo.green.peace81.worker

import androidx.recyclerview.widget.RecyclerView
import zoo.green.peace81.databinding.ItemListfrBinding
import zoo.green.peace81.dbi.Modelk

class AdapterModVh(val yhh: ItemListfrBinding, yt: ModVM): RecyclerView.ViewHolder(yhh.root) {

    /**
     * Set once per holder, since the same ModVM serves every row it binds.
     */
    init {
        yhh.viewM=yt
    }
    fun binder(model:Modelk){
        yhh.modelka =model
        // Applies the new model now, so a recycled row never shows the previous item.
        yhh.executePendingBindings()
    }
}
