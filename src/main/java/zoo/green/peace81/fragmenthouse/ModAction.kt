package zoo.green.peace81.fragmenthouse

import android.Manifest
import android.app.Activity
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

    private lateinit var bbbbndng: ModActionBinding
    internal var mdlk: Modelk? = null

    private val vmi: ModVM by activityViewModels()
    private val grsa: ModActionArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bbbbndng = DataBindingUtil.inflate(
            inflater,
            R.layout.mod_action,
            container,
            false
        )
        return bbbbndng.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        block()

        fallInDownload(
            bbbbndng,
            mdlk
        )

        if (mdlk != null) {
            if (mdlk!!.loads) {
                bbbbndng.xxxbtndnwldxxx.text = getText(R.string.install)
            } else {
                bbbbndng.xxxbtndnwldxxx.text = getString(R.string.downloads)
            }
        }
        lifecycleScope.launch {
            // Each emission replaces the back-arrow listener: true leads to favorites, false to
            // the mod list, and null keeps the previous listener.
            vmi.navigateTuda.asFlow().collect {
                if (it == false) {
                    bbbbndng.arroff.setOnClickListener {
                        navigationMod().navigate(ModActionDirections.actionModActionToModListFr())
                    }
                } else if (it == true) {
                    bbbbndng.arroff.setOnClickListener {
                        navigationMod()
                            .navigate(ModActionDirections.actionModActionToFavoritsFr())
                    }

                }
            }
        }
    }

    /**
     * Checks the storage permission before installing or starting a download, and asks for it
     * otherwise.
     */
    fun fallInDownload(itrl: ModActionBinding, modelk: Modelk?) {
        itrl.xxxbtndnwldxxx.setOnClickListener {
            if (ActivityCompat.checkSelfPermission(
                    context as Activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (mdlk!!.loads) {
                    HelpCenter.instalyashka(requireActivity(), mdlk!!)
                } else {
                    timeLaunch()
                }
            } else {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionCode)
            }
        }
    }


    /**
     * Each emitted model for mods18 replaces mdlk and is bound at once through
     * executePendingBindings.
     */
    private fun block() {
        lifecycleScope.launch {
            val mods18 = grsa.mods18
            vmi.goXXX(mods18).collect {
                mdlk = it
                bbbbndng.modelka = it
                bbbbndng.executePendingBindings()
            }
        }
        // Expects mdlk to be set by the first emission before a press.
        bbbbndng.llllike.setOnClickListener {
            vmi.favoriteIsItoRNot(mdlk!!)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grant: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grant)
        // An empty grant array, as on a cancelled request, counts as a denial and leads back up
        // the stack.
        if (grant.isNotEmpty() && grant[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                permissionCode ->
                    if (mdlk!!.loads) {
                        HelpCenter.instalyashka(requireActivity(), mdlk!!)
                    } else {
                        timeLaunch()
                    }
            }
        } else {
            // On denial, waits 250 ms and then navigates up.
            lifecycleScope.launch {
                val postDelayed = 250L
                delay(postDelayed)
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Disables the button for 2000 ms showing downloading, then shows install. Sets loads and then
     * saves the model, so the next press installs.
     */
    fun timeLaunch() {
        lifecycleScope.launch {
            val durationMillis = 1000 * 2L
            bbbbndng.xxxbtndnwldxxx.isEnabled = false
            bbbbndng.xxxbtndnwldxxx.setText(R.string.downloading)
            delay(durationMillis)
            bbbbndng.xxxbtndnwldxxx.setText(R.string.install)
            bbbbndng.xxxbtndnwldxxx.isEnabled = true
        }
        // Runs in its own coroutine, so the two-second label change does not wait for it.
        lifecycleScope.launch {
            HelpCenter.prikoldes(requireActivity(), mdlk!!)
        }
        mdlk!!.loads = true
        vmi.modelSaveM(mdlk!!)
    }
}
