/*
 * Base for screens that use the AppCompat action bar. onCreate creates the shared services, then
 * hands control to the application, which runs the subclass's onCreateBusiness or resets.
 * setContentView wraps whatever the screen inflates in a drawer layout and makes its toolbar the
 * action bar. onPostCreate then either wires the navigation drawer from the subclass's adapter or
 * locks the drawer closed. A back action set through setBackAction handles both the back key and
 * the up button. Several helpers are created on first use and then kept.
 */
package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManager;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.actionbar.SearchBar;
import com.cyvavik.umovandroid.view.theme.CustomThemeParser;

/**
 * Base of the screens with an action bar, the AppCompat counterpart of TTActivity: onCreate is
 * sealed and goes through the application, and every resume records the screen and reapplies the
 * custom theme. The screen's content is placed in a drawer layout; the navigation drawer is shown
 * when the screen gives an adapter for it. The screen's own R.id.toolbar becomes its action bar.
 */
public abstract class TTActionBarActivity extends AppCompatActivity implements TTActivityBase {

    /**
     * Set when an ECA flow must go on after the user returns from a connector application;
     * clearEcaExecution reads and clears it.
     */
    protected boolean executeActionFlowAfterBackFromConnectorApplication;
    /**
     * Created during construction, so it is bound to the main thread's looper; it is shared
     * through getHandler.
     */
    protected Handler handler = new Handler();
    protected EcaFlowBehavior ecaFlowBehavior;
    protected SystemParametersService systemParametersService;
    protected FeatureToggleService featureToggleService;
    protected CustomThemeService customThemeService;
    protected CustomThemeParser customThemeParser;
    protected ItemsAndTasksSearchManager itemsAndTasksSearchManager;
    protected boolean materialDesignSearchLayoutOpenned;

    /**
     * Null until setBackAction is called. While it is null, back and up fall through to the
     * default handling.
     */
    private LinkedAction backAction;
    /**
     * Set only by setContentView. While it is null, every drawer method here does nothing.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private MobileParametersService mobileParametersService;
    private MultimediaLinksService multimediaLinksService;
    private SearchBar searchBar;
    /**
     * Set by callers through setMenuItemExpanded while a menu action view is expanded.
     */
    private boolean menuItemExpanded;

    @Override
    public void clearEcaExecution() {
        // Runs only when both the flag and a flow are present. The flow runs with null and false,
        // then both the flag and the flow are cleared, so it cannot run twice.
        if (executeActionFlowAfterBackFromConnectorApplication && ecaFlowBehavior != null) {
            ecaFlowBehavior.doActionFlow(null, false);
            executeActionFlowAfterBackFromConnectorApplication(false);
            setEcaFlowBehavior(null);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void closeMaterialDesignSearchLayout() {
        View searchLayout = findViewById(R.id.searchLayoutMaterialDesign);
        if (searchLayout != null) {
            hideSoftKeyboard(searchLayout);
            searchLayout.setVisibility(View.GONE);
        }
        // The flag is cleared even when the screen has no search layout.
        materialDesignSearchLayoutOpenned = false;
    }

    public Snackbar createSnackBar(String text, int duration) {
        // Anchored to the window's content root, which holds the drawer layout.
        return Snackbar.make(findViewById(android.R.id.content), text, duration);
    }

    @Override
    public void executeActionFlowAfterBackFromConnectorApplication(boolean executeActionFlowAfterBackFromConnectorApplication) {
        this.executeActionFlowAfterBackFromConnectorApplication = executeActionFlowAfterBackFromConnectorApplication;
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return actionBarDrawerToggle;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The navigation drawer's adapter; null (the default) means the screen has no drawer.
     */
    public BaseAdapter getAdapterForNavigationDrawer() {
        return null;
    }

    /**
     * What runs when an Android permission asked for with a code of the screen's own is granted.
     */
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode) {
        return null;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Used only when a drawer adapter is given; a null listener leaves drawer items without click
     * handling.
     */
    public AdapterView.OnItemClickListener getListItemClickListener() {
        return null;
    }

    /**
     * Created on first use and kept for the screen's life. The multimedia links service and the
     * search bar below follow the same pattern.
     */
    public MobileParametersService getMobileParametersService() {
        if (mobileParametersService == null) {
            mobileParametersService = new MobileParametersService(this);
        }
        return mobileParametersService;
    }

    public MultimediaLinksService getMultimediaLinksService() {
        if (multimediaLinksService == null) {
            multimediaLinksService = new MultimediaLinksService(this);
        }
        return multimediaLinksService;
    }

    public SearchBar getSearchBar() {
        if (searchBar == null) {
            searchBar = new SearchBar(this);
        }
        return searchBar;
    }

    @Override
    public UMovApplication getUMovApplication() {
        return (UMovApplication) getApplication();
    }

    public boolean isDrawerOpened() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public boolean isExecuteActionFlowAfterBackFromConnectorApplication() {
        return executeActionFlowAfterBackFromConnectorApplication;
    }

    public boolean isShowNavigationDrawer() {
        // Calls getAdapterForNavigationDrawer on each check. onPostCreate calls it here and again
        // to set the adapter, so an override is called twice.
        return getAdapterForNavigationDrawer() != null;
    }

    @Override
    public boolean mustFinishWhenStartAnotherActivity() {
        // When true, startActivity finishes this screen right after it starts the next one.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle exists only for screens with a drawer adapter.
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Final, so subclasses cannot override it: the application decides between running
     * onCreateBusiness and resetting.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Services are made before the application call so that onCreateBusiness can use them.
        // onResume needs customThemeParser even when the application resets instead.
        systemParametersService = new SystemParametersService(this);
        featureToggleService = new FeatureToggleService(this);
        customThemeService = new CustomThemeService(this);
        customThemeParser = new CustomThemeParser(this);
        getUMovApplication().doOnCreateBusinessOrResetApplication(this, savedInstanceState);
    }

    /**
     * A long press on the field of the search bar offers its keyboard layouts.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // A reference comparison: only the search bar's own input field brings up the keyboard
        // layout menu.
        if (view == getSearchBar().getInputField()) {
            getSearchBar().showPopupMenuKeyboardType(this);
        }
    }

    /**
     * With a back action set, the back key runs it, unless an action view of the menu is expanded
     * (the key then collapses it).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backAction != null && !menuItemExpanded) {
            backAction.execute();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button runs the same back action as the back key.
        if (item.getItemId() == android.R.id.home && backAction != null) {
            backAction.execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The drawer is set up once the screen's onCreateBusiness has made its adapter.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A null drawer layout means setContentView was never called, so there is nothing to set
        // up.
        if (drawerLayout == null) {
            return;
        }
        if (isShowNavigationDrawer()) {
            ListView navigationDrawer = findViewById(R.id.ttActionBarActivityNavigationDrawer);
            navigationDrawer.setAdapter(getAdapterForNavigationDrawer());
            navigationDrawer.setOnItemClickListener(getListItemClickListener());
            Toolbar toolbar = findViewById(R.id.toolbar);
            // With a toolbar, the toggle drives the toolbar's navigation icon; without one, it
            // works through the action bar.
            actionBarDrawerToggle = toolbar != null
                    ? new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigationDrawerOpen, R.string.navigationDrawerClose)
                    : new ActionBarDrawerToggle(this, drawerLayout, R.string.navigationDrawerOpen, R.string.navigationDrawerClose);
            drawerLayout.addDrawerListener(actionBarDrawerToggle);
            // Matches the toggle's icon to the drawer's current open or closed state.
            actionBarDrawerToggle.syncState();
        } else {
            // Locked closed so that an edge swipe cannot open the drawer on a screen without an
            // adapter.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions service gets the result after the default handling.
        new MarshmallowOrHigherVersionDangerousPermissionsService(this).onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the application and ViewController point at the screen now in
        // front.
        UMovApplication.getInstance().setLastActivityClass(getClass());
        ViewController.setCurrentActivity(this);
        // The custom theme is reapplied on every resume, not only on creation.
        customThemeParser.applyCustomThemeOnActivity(findViewById(android.R.id.content), this);
    }

    public void openMaterialDesignSearchLayout() {
        View searchLayout = findViewById(R.id.searchLayoutMaterialDesign);
        if (searchLayout == null) {
            return;
        }
        searchLayout.setVisibility(View.VISIBLE);
        materialDesignSearchLayoutOpenned = true;
        View searchValue = searchLayout.findViewById(R.id.search_layout_value);
        // The keyboard is requested only when the field actually takes focus; SHOW_IMPLICIT lets
        // the system decline it.
        if (searchValue != null && searchValue.requestFocus()) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchValue, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void removeFocusFromSearchValueComponent() {
        View searchValue = findViewById(R.id.search_layout_value);
        if (searchValue != null) {
            searchValue.clearFocus();
            hideSoftKeyboard(searchValue);
        }
    }

    /**
     * Shows the title with an up button in the action bar; the up button and the back key run the
     * back action.
     */
    public void setActionBarBackButton(String title, LinkedAction backAction) {
        setBackAction(title, backAction);
        // Up is enabled only when an action bar exists, either from R.id.toolbar or from the
        // theme.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setBackAction(String title, LinkedAction backAction) {
        this.backAction = backAction;
        setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * The screen's view is placed in the content frame of the drawer layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's layout params; the view gets match-parent
        // params when it is added to the content frame.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // A new drawer layout is inflated on each call, so a second setContentView replaces the
        // whole tree, drawer included.
        drawerLayout = (DrawerLayout) LayoutInflater.from(this).inflate(R.layout.tt_action_bar_activity, null);
        FrameLayout content = drawerLayout.findViewById(R.id.ttActionBarActivityContent);
        content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.setContentView(drawerLayout);
        // The toolbar is looked up after super.setContentView, since only then is the new tree
        // part of the window.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public void setDrawerListener(DrawerLayout.DrawerListener drawerListener) {
        if (drawerLayout != null) {
            // Listeners add up: this one works alongside any already added, such as the toggle.
            drawerLayout.addDrawerListener(drawerListener);
        }
    }

    @Override
    public void setEcaFlowBehavior(EcaFlowBehavior ecaFlowBehavior) {
        this.ecaFlowBehavior = ecaFlowBehavior;
    }

    public void setMenuItemExpanded(boolean menuItemExpanded) {
        this.menuItemExpanded = menuItemExpanded;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The finish comes after the start, so the next screen is launched before this one closes.
        if (mustFinishWhenStartAnotherActivity()) {
            finish();
        }
    }

    /**
     * Verifies the camera and audio permissions the activities of the tasks need (request 2000).
     */
    public void verifyAndroidPermissions() {
        new MarshmallowOrHigherVersionDangerousPermissionsService(this).verifyPermissionsOnShowTasks();
    }

    private void hideSoftKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
