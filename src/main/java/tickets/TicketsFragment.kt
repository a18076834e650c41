/*
 * Hosts two tabs over a ViewPager, current tickets first and archived second, each page a
 * TicketsListFragment told by its position which list to load. setupWithViewPager fills the tab
 * titles from the pager adapter's page titles.
 */
package tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui3.BaseFragment
import com.google.android.material.tabs.TabLayout
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.string as StringRes

class TicketsFragment : BaseFragment() {
    private lateinit var adapter: TicketsPagerAdapter

    private companion object {
        private const val NEW_TICKETS_INDEX = 0
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes.fragment_tickets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager makes the pages children of this fragment.
        adapter = TicketsPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(IdRes.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(IdRes.tabLayout).setupWithViewPager(requireView().findViewById(
                IdRes.viewPager
        ))
    }


    private inner class TicketsPagerAdapter(fm: FragmentManager) :
            FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getPageTitle(position: Int): CharSequence? {
            return getString(if (position == NEW_TICKETS_INDEX) StringRes.tickets_current_title else StringRes.tickets_archive_title)
        }

        override fun getItem(position: Int): Fragment {
            // Any page other than 0 shows the archive.
            return TicketsListFragment.newInstance(isArchive = position != 0)
        }

        /**
         * Fixed at two, matching the two titles in getPageTitle.
         */
        override fun getCount(): Int = 2
    }
}
