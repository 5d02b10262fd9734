/*
 * Starts the app the way a launcher would: it checks that the application class is InputGramApp,
 * resolves the activity declared for MAIN and LAUNCHER in this package, and builds that activity
 * with the launch intent. Its header must then show the default title and description.
 */
package org.fenrevan.inputgram

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app as a launcher would; README's start command runs this test alone. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherActivityStartsWithDefaultHeader() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is InputGramApp)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The !! fails the test if the package declares no launcher activity.
        val info = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        launch.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launch).setup().get()

        val title = activity.findViewById<TextView>(R.id.tvTitle).text.toString()
        val description = activity.findViewById<TextView>(R.id.tvDescription).text.toString()
        // Prints the started activity and its header text to the console.
        println("Started ${info.name}: \"$title\" / \"$description\"")
        assertEquals("Sign Up Today", title)
        assertEquals("Join our community and stay connected!", description)
    }
}
