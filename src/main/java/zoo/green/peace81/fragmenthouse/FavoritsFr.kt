/*
 * Shows the vm.loices list in the list_fragm layout and opens the details screen for any item the
 * model sends through toDetails. The model is activity-scoped, so its state is shared with the
 * activity's other screens.
 */
package zoo.green.peace81.fragmenthouse

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import zoo.green.peace81.R
import zoo.green.peace81.databinding.ListFragmBinding
import zoo.green.peace81.worker.AdapterMod
import zoo.green.peace81.worker.ModVM
import zoo.green.peace81.worker.navigationMod
import zoo.green.peace81.worker.showFavoritesTitle

class FavoritsFr : Fragment(R.layout.list_fragm) {
    private val vm by activityViewModels<ModVM>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = ListFragmBinding.bind(view)
        showFavoritesTitle(binding)
        val adapter = AdapterMod(vm)
        binding.rcclr.adapter = adapter
        // The view's lifecycle scope stops collection when the view is destroyed; the next
        // onViewCreated starts it again.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.loices.collect { adapter.submitList(it) }
        }
        vm.toDetails.observe(viewLifecycleOwner) {
            navigationMod().navigate(FavoritsFrDirections.actionFavoritsFrToModAction(it))
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the shared model records that this list was the last screen
        // shown.
        vm.fromFavorites.value = true
    }
}
