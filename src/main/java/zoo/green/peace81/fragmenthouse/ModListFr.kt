/*
 * Shows a list of mods held in a ModVM shared with the host activity, and moves the user to detail
 * or favorites screens. The view is inflated through data binding. onViewCreated then builds an
 * AdapterMod on the same ModVM and hands it every list emitted by vm.mods. It also observes
 * vm.toDetails and navigates with each emitted value. onResume sets vm.fromFavorites to false each
 * time the fragment resumes.
 */
package zoo.green.peace81.fragmenthouse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import zoo.green.peace81.R
import zoo.green.peace81.databinding.ListFragmBinding
import zoo.green.peace81.worker.AdapterMod
import zoo.green.peace81.worker.ModVM
import zoo.green.peace81.worker.navigationMod

class ModListFr: Fragment() {
    private var binding: ListFragmBinding? = null
    private var adapter: AdapterMod? = null
    /**
     * activityViewModels scopes ModVM to the activity, so other fragments of the same activity get
     * this same instance and its state.
     */
    internal val vm by activityViewModels<ModVM>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.list_fragm, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = AdapterMod(vm)
        binding?.rcclr?.adapter = adapter
        
        // Collection is tied to the view lifecycle, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.mods.collect {
                adapter?.submitList(it)
            }
        }

        vm.toDetails.observe(viewLifecycleOwner){

            navigationMod().navigate(ModListFrDirections.actionModListFrToModAction(it))
        }

        binding?.favoritsfssss?.setOnClickListener {
            navigationMod().navigate(ModListFrDirections.actionModListFrToFavoritsFr())

        }

    }

    override fun onResume() {
        super.onResume()
        vm.fromFavorites.value = false
    }



}
