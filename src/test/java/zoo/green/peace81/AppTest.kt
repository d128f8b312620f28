/*
 * Robolectric tests that drive the real activity through the subscription overlay, the mod list,
 * details, favorites, download and install. Each test gets a freshly set-up activity; helpers read
 * the current navigation destination, click views and advance the main looper. Database writes and
 * file copies finish off the main thread, so checks on their results go through waitFor rather
 * than a single idle.
 */
package zoo.green.peace81

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zoo.green.peace81.dbi.Faktor
import zoo.green.peace81.splash_extra.FraerFragment
import zoo.green.peace81.worker.not_succes
import zoo.green.peace81.worker.marketUrl
import zoo.green.peace81.worker.gamePackage

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val activity = Robolectric.buildActivity(sikhism::class.java).setup().get()
    private val nav get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
    private val screen get() = nav.currentDestination!!.id
    private val fraer get() = activity.supportFragmentManager.fragments.find { it is FraerFragment }
    private val rows get() = activity.requireViewById<RecyclerView>(R.id.rcclr)

    /**
     * Runs the main-looper tasks due within ms of fake time, 20 by default, so posted UI work and
     * short delays complete.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun text(id: Int) = activity.requireViewById<TextView>(id).text.toString()
    private fun saved(id: String) = runBlocking { Faktor.houseData.findById(id)!! }
    private fun started() = shadowOf(activity).nextStartedActivity
    private fun press(id: Int) = activity.requireViewById<View>(id).performClick().also { idle() }
    private fun back() = activity.onBackPressedDispatcher.onBackPressed().also { idle() }
    /**
     * Checks that WRITE_EXTERNAL_STORAGE was the only permission requested, then replies with
     * grant under the same request code.
     */
    private fun answer(grant: Int) = shadowOf(activity).lastRequestedPermission.let {
        assertEquals(WRITE_EXTERNAL_STORAGE, it.requestedPermissions.single())
        activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(grant))
        idle()
    }

    private fun waitFor(check: () -> Boolean) {
        // Up to 1000 rounds of idling and checking, with a real 5 ms sleep between them so
        // background coroutines can progress; throws if check never passes.
        for (i in 1..1000) if (idle().let { check() }) return else Thread.sleep(5)
        throw AssertionError("timed out")
    }

    private fun open(row: Int) {
        // The overlay covers the list on start, so Back closes it first.
        if (fraer != null) back()
        waitFor { rows.childCount > row }
        rows.getChildAt(row).performClick()
        waitFor { text(R.id.name).isNotEmpty() }
    }

    @Test
    fun startShowsSubscriptionAboveListAndBackClosesIt() {
        // The overlay's view must be the last, and so topmost, child of hoster.
        assertEquals(fraer!!.view, activity.requireViewById<ViewGroup>(R.id.hoster).run { getChildAt(childCount - 1) })
        back()
        assertEquals(listOf(null, R.id.modListFr), listOf(fraer, screen))
    }

    @Test
    fun listOpensDetailsOnceAndBackArrowReturns() {
        open(1)
        assertEquals(listOf(R.id.modAction, "Farm Animals", "Download"), listOf(screen, text(R.id.name), text(R.id.xxxbtndnwldxxx)))
        press(R.id.arroff)
        waitFor { rows.childCount == 3 }
        assertEquals(listOf("Castle Pack", "Farm Animals", "Space Ship"), List(3) { (rows.getChildAt(it) as TextView).text })
        // Two entries on the back stack show that the arrow popped details instead of adding
        // another list screen.
        assertEquals(listOf(R.id.modListFr, 2), listOf(screen, nav.currentBackStack.value.size))
    }

    @Test
    fun likeTogglesFavouritesAndDetailsFromFavouritesLeadBack() {
        open(1)
        press(R.id.llllike)
        // Waits for both the label and the row stored under m2, since the like is saved off the
        // main thread.
        waitFor { text(R.id.llllike) == "Liked" && saved("m2").loice }
        press(R.id.arroff)
        press(R.id.favoritsfssss)
        open(0)
        assertEquals("Farm Animals", text(R.id.name))
        press(R.id.llllike)
        waitFor { text(R.id.llllike) == "Like" && !saved("m2").loice }
        press(R.id.arroff)
        // Details opened from favorites return there, and the unliked mod then drops out of the
        // list.
        assertEquals(R.id.favoritsFr, screen)
        waitFor { rows.childCount == 0 }
    }

    @Test
    fun downloadThenInstallGoesToStoreOrGame() {
        open(2)
        press(R.id.llllike)
        waitFor { text(R.id.llllike) == "Liked" }
        press(R.id.xxxbtndnwldxxx)
        // Granted on the shadow app before answering, so later permission checks also see it as
        // granted.
        shadowOf(activity.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals("Downloading", text(R.id.xxxbtndnwldxxx))
        waitFor { text(R.id.xxxbtndnwldxxx) == "Install" && saved("m3").loads }
        // copyOf places the copy under EXPORT in filesDir; FileProvider maps it to the mods path
        // in the URI asserted below.
        val copy = activity.filesDir.resolve("EXPORT/ship.mcaddon")
        assertEquals("ship\n", copy.readText())
        press(R.id.xxxbtndnwldxxx)
        // Without the game package, install falls back to the market link.
        assertEquals(marketUrl, started().dataString)
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = gamePackage })
        press(R.id.xxxbtndnwldxxx)
        val game = started()
        assertEquals(listOf(gamePackage, "content://zoo.green.peace81.fileprovider/mods/ship.mcaddon", Intent.FLAG_GRANT_READ_URI_PERMISSION),
            listOf(game.`package`, game.dataString, game.flags))
        // With the copy gone, install only shows the not_succes toast.
        copy.delete()
        press(R.id.xxxbtndnwldxxx)
        assertEquals(not_succes, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deniedPermissionGoesBack() {
        open(0)
        press(R.id.xxxbtndnwldxxx)
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(R.id.modAction, screen)
        // The return to the list comes only after a delay, so it is checked after idling 250 ms.
        idle(250)
        assertEquals(R.id.modListFr, screen)
    }

    @Test
    fun subscriptionShowsPriceOpensLinksAndStaysUnpaid() {
        assertEquals("Unlock all for \$4.99", text(R.id.textinscroll1))
        assertEquals("Then \$4.99/week, renewing at \$4.99/week.", text(R.id.textinscroll2))
        press(R.id.lefttext)
        assertEquals("https://docs.example/document/first", started().dataString)
        press(R.id.fraernulsya)
        // Pressing fraernulsya without a purchase leaves the overlay shown.
        assertEquals(true, fraer?.isVisible)
    }
}
