/*
 * Builds a screen with a looping bundled video, two tappable texts that call openLink, a button
 * that asks the host activity to launch billing, and price text. onViewCreated runs the setup
 * steps in order and then calls updateInside with the R.string.price_inrow value. That call writes
 * the price into the two scroll text views.
 */
package zoo.green.peace81.splash_extra

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import zoo.green.peace81.R
import zoo.green.peace81.sikhism

class FraerFragment  : Fragment(R.layout.fraer_frag) {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoSetup()

        buttonClicksSetup()

        updateInside(getString(R.string.price_inrow))

    }

    private fun buttonClicksSetup(){
        getView()?.findViewById<TextView>(R.id.lefttext)?.setOnClickListener {
            openLink("https://docs.example/document/first")
        }

        getView()?.findViewById<TextView>(R.id.righttext)?.setOnClickListener {

            openLink("https://docs.example/document/second")

        }

        setBillingButton()

    }

    private fun setBillingButton(){

        // The host activity must be a sikhism, or the cast throws ClassCastException when the
        // button is clicked.
        getView()?.findViewById<View>(R.id.fraernulsya)?.setOnClickListener {
            (activity as sikhism).billingLaunch()
        }


    }

    private fun videoSetup(){

        getView()?.findViewById<VideoView>(R.id.fraer_video)?.let {video ->

            video.setVideoURI(Uri.parse("android.resource://${requireContext().packageName}/${R.raw.fraer}"))

            // Looping is set on the MediaPlayer passed to the prepared listener, right after
            // playback of the raw fraer resource starts.
            video.setOnPreparedListener {
                it.start()

                it.isLooping = true

            }



        }

    }

    /**
     * Each lookup goes through getView(), so a call made while no view exists changes nothing.
     */
    fun updateInside(price: String){

        getView()?.findViewById<TextView>(R.id.textinscroll1)
            ?.text = "${getString(R.string.scroll_headdy)}$price"

        // The price appears twice here: scrol_next1, price, scroll_next2, price, scroll_next3.
        // With price "X" and pieces "A", "B", "C", this gives "AXBXC".
        getView()?.findViewById<TextView>(R.id.textinscroll2)
            ?.text = "${

                getString(R.string.scrol_next1)

            }$price${

                getString(R.string.scroll_next2) }" +
                    "$price${getString(R.string.scroll_next3) 
                    }"

    }



}
