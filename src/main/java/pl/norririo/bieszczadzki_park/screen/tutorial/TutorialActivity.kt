package pl.norririo.bieszczadzki_park.screen.tutorial

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import pl.norririo.bieszczadzki_park.R

/**
 * The walkthrough shown before the map the first time; TutorialFragment leads it and opens the
 * map at its end.
 */
class TutorialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_fragment_container)

        // After a restore the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, TutorialFragment())
                .commit()
        }
    }
}
