/*
 * Connects the dashboard's now-playing strip to userClicked: bind looks up the required
 * isPlayingLayout view and attaches ButterKnife's debouncing click listener, which drops rapid
 * repeated taps. unbind does nothing.
 */
package centra.com.bhaiharjinderssrinagar

import android.view.View

import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener

class `DashboardMainnEW$$ViewBinder`<T : DashboardMainnEW> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        var view: View

        view = finder.findRequiredView(source, R.id.isPlayingLayout, "method 'userClicked'")
        view.setOnClickListener(

                object : DebouncingOnClickListener() {
                    override fun doClick(v: View) {
target.userClicked()
                    }

                })

    }

    override fun unbind(target: T) {

    }
}
