package zoo.green.peace81.worker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import zoo.green.peace81.R
import zoo.green.peace81.dbi.Modelk

/**
 * Rows are diffed with Modelk.diff on each submitted list; one ModVM is shared by
 * every row.
 */
class AdapterMod(val vm: ModVM): ListAdapter<Modelk, AdapterModVh>(Modelk.diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterModVh {
        return AdapterModVh(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_listfr,
                parent,
                false
            ),vm
        )
    }

    override fun onBindViewHolder(holder: AdapterModVh, position: Int) {
        holder.bind(getItem(position))
    }

}
