/*
 * Shared constants, one process-wide flag and two helpers for the worker package: finding a
 * fragment's navigation controller and switching header buttons for favorites.
 */
package zoo.green.peace81.worker

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import java.util.concurrent.atomic.AtomicBoolean
import zoo.green.peace81.databinding.ListFragmBinding

const val permissionCode = 2334
/**
 * One flag shared by every caller in the process; AtomicBoolean lets threads read and set it
 * without a lock.
 */
val pending =AtomicBoolean(false)
const val picaso ="erosion/"
const val assetDir ="deeply/"
const val catalogFile ="mitre.json"
const val authority = "zoo.green.peace81.fileprovider"
//Import MCPE
const val gamePackage = "com.mojang.minecraftpe"
const val urk = "minecraft://?=import="
const val exportDir ="EXPORT"
const val webStoreUrl = "https://play.google.com/store/apps/details?id=com.mojang.minecraftpe"
const val marketUrl  = "market://details?id=com.mojang.minecraftpe"
const val not_succes = "Failed mod installed. Check if file exists"


//NAV
fun Fragment.navigationMod(): NavController{
    // Uses the nearest NavHostFragment above this fragment and throws if there is none.
    return NavHostFragment.findNavController(this)
}

//bind
fun showFavoritesTitle(binding: ListFragmBinding) {
    // INVISIBLE keeps the button's layout space, so the header does not shift.
    binding.leftbuttonnk.visibility = View.INVISIBLE
    binding.rightbuttonx.visibility = View.VISIBLE
}
