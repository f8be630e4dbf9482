package mycontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.BaseFragment
import tv.perception.android.R

class MyContentFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.plain_screen, container, false)

    companion object {
        fun newInstance() = MyContentFragment()
    }
}
