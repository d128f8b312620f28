/*
 * Shows one mod's detail screen: onViewCreated binds the model for args.mods18 from the
 * activity-scoped ModVM, wires the action button, picks its label and points the back arrow
 * according to vm.fromFavorites. The mod field is state shared by all of these, since bindModel's
 * collector replaces it and the button, like button, permission callback and download read it with
 * !!. A press checks WRITE_EXTERNAL_STORAGE; if granted, it installs or downloads depending on
 * mod.loads, otherwise it asks for the permission and onRequestPermissionsResult makes the same
 * choice or navigates up.
 */
package zoo.green.peace81.fragmenthouse

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import zoo.green.peace81.R
import zoo.green.peace81.databinding.ModActionBinding
import zoo.green.peace81.dbi.Modelk
import zoo.green.peace81.worker.ModVM
import zoo.green.peace81.worker.navigationMod
import zoo.green.peace81.worker.permissionCode

class ModAction : Fragment() {

    private lateinit var binding: ModActionBinding
    /**
     * Null until bindModel's collector receives the first model, and each !! on it relies on that
     * emission having happened.
     */
    internal var mod: Modelk? = null

    private val vm: ModVM by activityViewModels()
    private val args: ModActionArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment attaches the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.mod_action,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The collector launched here may not have emitted yet, so mod can still be null at the
        // label check below, and then the label set there is skipped.
        bindModel()

        // The listener reads mod when pressed, not when registered, so it always acts on the
        // latest emitted model.
        bindDownload(
            binding,
            mod
        )

        if (mod != null) {
            // Example: a model with loads true shows install, one with loads false shows
            // downloads.
            if (mod!!.loads) {
                binding.xxxbtndnwldxxx.text = getText(R.string.install)
            } else {
                binding.xxxbtndnwldxxx.text = getString(R.string.downloads)
            }
        }
        lifecycleScope.launch {
            // Each emission registers a new arrow listener that replaces the old one: false leads
            // to ModListFr, true leads to FavoritsFr, and null leaves the current listener
            // unchanged.
            vm.fromFavorites.asFlow().collect {
                if (it == false) {
                    binding.arroff.setOnClickListener {
                        navigationMod().navigate(ModActionDirections.actionModActionToModListFr())
                    }
                } else if (it == true) {
                    binding.arroff.setOnClickListener {
                        navigationMod()
                            .navigate(ModActionDirections.actionModActionToFavoritsFr())
                    }

                }
            }
        }
    }

    fun bindDownload(binding: ModActionBinding, modelk: Modelk?) {
        binding.xxxbtndnwldxxx.setOnClickListener {
            if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (mod!!.loads) {
                    HelpCenter.install(requireActivity(), mod!!)
                } else {
                    download()
                }
            } else {
                // permissionCode is what lets onRequestPermissionsResult tell this request apart
                // from others.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionCode)
            }
        }
    }


    /**
     * Each emitted model for mods18 replaces mod and is bound at once through
     * executePendingBindings.
     */
    private fun bindModel() {
        lifecycleScope.launch {
            vm.modById(args.mods18).collect {
                mod = it
                binding.modelka = it
                binding.executePendingBindings()
            }
        }
        // Expects mod to be set by the first emission before a press.
        binding.llllike.setOnClickListener {
            vm.toggleFavorite(mod!!)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grant: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grant)
        // Only the first result is read because one permission is requested, and an empty array,
        // as for a cancelled request, counts as denial.
        if (grant.isNotEmpty() && grant[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                permissionCode ->
                    if (mod!!.loads) {
                        HelpCenter.install(requireActivity(), mod!!)
                    } else {
                        download()
                    }
            }
        } else {
            // On denial the screen waits 250 ms and then pops back.
            lifecycleScope.launch {
                delay(250)
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Disables the button for 2000 ms showing downloading, then shows install. Sets loads and then
     * saves the model, so the next press installs.
     */
    fun download() {
        lifecycleScope.launch {
            binding.xxxbtndnwldxxx.isEnabled = false
            binding.xxxbtndnwldxxx.setText(R.string.downloading)
            delay(2000)
            binding.xxxbtndnwldxxx.setText(R.string.install)
            binding.xxxbtndnwldxxx.isEnabled = true
        }
        lifecycleScope.launch {
            HelpCenter.download(requireActivity(), mod!!)
        }
        // loads is set and saved at once, without waiting for the 2000 ms delay or for
        // HelpCenter.download.
        mod!!.loads = true
        vm.save(mod!!)
    }
}
