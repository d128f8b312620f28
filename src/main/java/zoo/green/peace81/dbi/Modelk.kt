/*
 * Room entity for one mod, keyed by idShka, that also drives list diffing: items match by idShka
 * and count as unchanged only when all six fields are equal, the two mutable flags included.
 */
package zoo.green.peace81.dbi

import androidx.recyclerview.widget.DiffUtil
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Modelk(
    @PrimaryKey val idShka: String,
    val name: String,
    val text: String,
    val file: String,
    var loice: Boolean = false,
    var loads: Boolean = false
) {
    fun toggle() {
        loice = !loice
    }

    companion object {
        val diff = object : DiffUtil.ItemCallback<Modelk>() {
            override fun areItemsTheSame(old: Modelk, new: Modelk) = old.idShka == new.idShka
            override fun areContentsTheSame(old: Modelk, new: Modelk) = old == new
        }
    }
}
