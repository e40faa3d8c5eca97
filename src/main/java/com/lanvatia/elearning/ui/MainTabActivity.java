/*
 * Hosts four tab fragments (home, simulation test, oral practice and wrong topics) in one
 * container. It switches among them by showing the chosen fragment and hiding the others in a
 * single transaction, creating each fragment on its first visit. selectedIndex records the current
 * tab, and onTabSelected styling and the back key both depend on it. The simulation tab is gated
 * by a device check: until AppDroid's deviceChecked flag is set, clicking it opens
 * DetectionActivity. That activity's result is stored in onActivityResult and acted on in
 * onResume, which opens either the simulation tab or home. Fragments can also request a tab switch
 * through onFragmentAction.
 */
package com.lanvatia.elearning.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.ui.home.DetectionActivity;
import com.lanvatia.elearning.ui.home.HomeFragment;
import com.lanvatia.elearning.ui.oral.OralFragment;
import com.lanvatia.elearning.ui.simulation.SimulationFragment;
import com.lanvatia.elearning.ui.wrong.WrongFragment;
import com.lanvatia.elearning.util.SPDBHelper;

public class MainTabActivity extends BasicActivity implements HomeFragment.OnFragmentListener {
	
    /**
     * Hidden while the home tab is shown and visible for the other three tabs.
     */
    @ViewInject(R.id.tab_layout)
    private View tabLayout;

    @ViewInject(R.id.home_lay)
    private View homeLay;
    @ViewInject(R.id.simulation_test_lay)
    private View simulationLay;
    @ViewInject(R.id.oral_practice_lay)
    private View oralLay;
    @ViewInject(R.id.wrong_topic_lay)
    private View wrongLay;

    @ViewInject(R.id.tv_home_lay)
    private TextView tvHomeLay;
    @ViewInject(R.id.tv_simulation_test)
    private TextView tvSimulationLay;
    @ViewInject(R.id.tv_oral_practice)
    private TextView tvOralLay;
    @ViewInject(R.id.tv_wrong_topic)
    private TextView tvWrongLay;
    
    @ViewInject(R.id.iv_home_lay)
    private ImageView ivHomeLay;
    @ViewInject(R.id.iv_simulation_test)
    private ImageView ivSimulationLay;
    @ViewInject(R.id.iv_oral_practice)
    private ImageView ivOralLay;
    @ViewInject(R.id.iv_wrong_topic)
    private ImageView ivWrongLay;
    

    /**
     * Each fragment is null until its tab is first visited, unless onCreate found it restored by
     * its tag.
     */
    private HomeFragment homeFragment;
    private SimulationFragment simulationFragment;
    private OralFragment oralFragment;
    private WrongFragment wrongFragment;
    /**
     * 0 is home, 1 is simulation, 2 is oral and 3 is wrong. Both onTabSelected and onBackPressed
     * switch on this value.
     */
    private int selectedIndex;
    /**
     * Set by onActivityResult for request 100 and consumed once in the next onResume. viewId holds
     * the tab that onResume should then open.
     */
    private boolean resume4DeviceCheck;
    private int viewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the manager has restored the fragments; they are found by their tags.
        FragmentManager manager = getSupportFragmentManager();
        homeFragment = (HomeFragment) manager.findFragmentByTag("home");
        simulationFragment = (SimulationFragment) manager.findFragmentByTag("simulation");
        oralFragment = (OralFragment) manager.findFragmentByTag("oral");
        wrongFragment = (WrongFragment) manager.findFragmentByTag("wrong");
        setContentView(R.layout.activity_maintab);
    }

    @Override
    protected void init() {
        super.init();
        // Opens the home tab at start. After a recreation, the restored home fragment is refreshed
        // and shown rather than added a second time.
        tabClick(homeLay);
    }

    /**
     * Resolves the id against the activity's layout. An id that is not found is ignored, and no
     * tab changes.
     */
    public void tabClick(int viewId) {
        View v = findViewById(viewId);
        if (v != null) {
            tabClick(v);
        }
    }

    @OnClick({R.id.home_lay, R.id.simulation_test_lay, R.id.oral_practice_lay, R.id.wrong_topic_lay})
    public void tabClick(View v) {
        // Only the in-memory flag is checked here. Until it is true, every click on the simulation
        // tab opens the detection screen and leaves the current tab unchanged.
        if (v.getId() == R.id.simulation_test_lay && !AppDroid.getInstance().deviceChecked) {
            // Request code 100 is the value onActivityResult matches to handle the detection
            // result.
            startActivityForResult(new Intent(this, DetectionActivity.class), 100);
        } else {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            switch (v.getId()) {
                case R.id.home_lay:
                    selectedIndex = 0;
                    // The home tab and the wrong tab refresh each time they are shown again. The
                    // other tabs keep their state unless onFragmentAction refreshes them.
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.content_view, homeFragment, "home");
                    } else {
                        homeFragment.refresh();
                        transaction.show(homeFragment);
                    }
                    tabLayout.setVisibility(View.GONE);
                    if (simulationFragment != null) {
                        transaction.hide(simulationFragment);
                    }
                    if (oralFragment != null) {
                        transaction.hide(oralFragment);
                    }
                    if (wrongFragment != null) {
                    	// Each branch that leaves the wrong tab calls the fragment's own hide()
                    	// before hiding it in the transaction. The wrong branch itself does not
                    	// call it.
                    	wrongFragment.hide();
                        transaction.hide(wrongFragment);
                    }
                    break;
                case R.id.simulation_test_lay:
                    selectedIndex = 1;
                    if (simulationFragment == null) {
                        simulationFragment = new SimulationFragment();
                        transaction.add(R.id.content_view, simulationFragment, "simulation");
                    } else {
                        transaction.show(simulationFragment);
                    }
                    tabLayout.setVisibility(View.VISIBLE);
                    if (homeFragment != null) {
                        transaction.hide(homeFragment);
                    }
                    if (oralFragment != null) {
                        transaction.hide(oralFragment);
                    }
                    if (wrongFragment != null) {
                    	wrongFragment.hide();
                        transaction.hide(wrongFragment);
                    }
                    break;
                case R.id.oral_practice_lay:
                    selectedIndex = 2;
                    if (oralFragment == null) {
                        oralFragment = new OralFragment();
                        transaction.add(R.id.content_view, oralFragment, "oral");
                    } else {
                        transaction.show(oralFragment);
                    }
                    tabLayout.setVisibility(View.VISIBLE);
                    if (homeFragment != null) {
                        transaction.hide(homeFragment);
                    }
                    if (simulationFragment != null) {
                        transaction.hide(simulationFragment);
                    }
                    if (wrongFragment != null) {
                    	wrongFragment.hide();
                        transaction.hide(wrongFragment);
                    }
                    break;
                case R.id.wrong_topic_lay:
                    selectedIndex = 3;
                    if (wrongFragment == null) {
                        wrongFragment = new WrongFragment();
                        transaction.add(R.id.content_view, wrongFragment, "wrong");
                    } else {
                        transaction.show(wrongFragment);
                    }
                    tabLayout.setVisibility(View.VISIBLE);
                    if (homeFragment != null) {
                        transaction.hide(homeFragment);
                    }
                    if (simulationFragment != null) {
                        transaction.hide(simulationFragment);
                    }
                    if (oralFragment != null) {
                        transaction.hide(oralFragment);
                    }
                    break;
            }
            // commit() only schedules the transaction, while onTabSelected restyles the tab icons
            // and text right away.
            transaction.commit();
            onTabSelected();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from DetectionActivity, onActivityResult runs before onResume, so the
        // flag and viewId are already set here. Clearing the flag first makes the switch happen
        // only once.
        if (resume4DeviceCheck) {
            resume4DeviceCheck = false;
            tabClick(viewId);
        }
    }

    @Override
    public void onFragmentAction(int viewId) {
    	// Refresh only matters for an existing fragment; a first visit creates a fresh one anyway.
    	// The refresh runs before the tab is shown. The wrong tab refreshes itself when shown.
    	if(viewId== R.id.oral_practice_lay && oralFragment != null){
    		oralFragment.refresh();
    	}
        tabClick(viewId);
    }

    /**
     * Every case sets all four icons and text colours, so exactly the selected tab shows its hover
     * drawable and pressed colour. For example, index 2 sets oralenhover and home_text_press on
     * the oral tab and resets the other three. Any other index changes nothing.
     */
    private void onTabSelected() {
        switch (selectedIndex) {
            case 0:
            	ivHomeLay.setBackgroundResource(R.drawable.homehover);
            	tvHomeLay.setTextColor(getResources().getColor(R.color.home_text_press));
            	
            	ivSimulationLay.setBackgroundResource(R.drawable.modeltest);
            	tvSimulationLay.setTextColor(getResources().getColor(R.color.home_text_normal));
            	
            	ivOralLay.setBackgroundResource(R.drawable.oralen);
            	tvOralLay.setTextColor(getResources().getColor(R.color.home_text_normal));
            	
            	ivWrongLay.setBackgroundResource(R.drawable.wrongbook);
            	tvWrongLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                break;
            case 1:
            	ivHomeLay.setBackgroundResource(R.drawable.home);
            	tvHomeLay.setTextColor(getResources().getColor(R.color.home_text_normal));
            	
            	ivSimulationLay.setBackgroundResource(R.drawable.modeltesthover);
            	tvSimulationLay.setTextColor(getResources().getColor(R.color.home_text_press));
            	
            	ivOralLay.setBackgroundResource(R.drawable.oralen);
            	tvOralLay.setTextColor(getResources().getColor(R.color.home_text_normal));
            	
            	ivWrongLay.setBackgroundResource(R.drawable.wrongbook);
            	tvWrongLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                break;
            case 2:
            	ivHomeLay.setBackgroundResource(R.drawable.home);
            	tvHomeLay.setTextColor(getResources().getColor(R.color.home_text_normal));
            	
            	ivSimulationLay.setBackgroundResource(R.drawable.modeltest);
            	tvSimulationLay.setTextColor(getResources().getColor(R.color.home_text_normal));
            	
            	ivOralLay.setBackgroundResource(R.drawable.oralenhover);
            	tvOralLay.setTextColor(getResources().getColor(R.color.home_text_press));
            	
            	ivWrongLay.setBackgroundResource(R.drawable.wrongbook);
            	tvWrongLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                break;
            case 3:
            	ivHomeLay.setBackgroundResource(R.drawable.home);
            	tvHomeLay.setTextColor(getResources().getColor(R.color.home_text_normal));
            	
            	ivSimulationLay.setBackgroundResource(R.drawable.modeltest);
            	tvSimulationLay.setTextColor(getResources().getColor(R.color.home_text_normal));
            	
            	ivOralLay.setBackgroundResource(R.drawable.oralen);
            	tvOralLay.setTextColor(getResources().getColor(R.color.home_text_normal));
            	
            	ivWrongLay.setBackgroundResource(R.drawable.wrongbookhover);
            	tvWrongLay.setTextColor(getResources().getColor(R.color.home_text_press));
				break;
        }
    }

    @Override
    public void onBackPressed() {
        // From any other tab, back returns to home, which also refreshes the home fragment.
        if (selectedIndex != 0) {
            tabClick(R.id.home_lay);
        } else {
            // On the home tab, the task is moved to the background instead of finishing the
            // activity, so its fragments and state survive.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resume4DeviceCheck is set for every result of request 100, so onResume always switches
        // tabs afterwards. A result other than RESULT_OK leads to home.
        if (requestCode == 100) {
            resume4DeviceCheck = true;
            if (resultCode == Activity.RESULT_OK) {
                // The result is stored both persistently under "DeviceChecked" and in the
                // in-memory flag. The tab gate reads only the in-memory flag.
                SPDBHelper.getInstance().putBoolean("DeviceChecked", true);
                AppDroid.getInstance().deviceChecked = true;
                viewId = R.id.simulation_test_lay;
            } else {
                viewId = R.id.home_lay;
            }
        }
    }

}
