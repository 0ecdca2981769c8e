/*
 * Implements an on/off preference that keeps a persisted boolean in mChecked and mirrors it into a
 * VLoadingMoveBoolButton inside a VListContent row. A tap reaches onClick, which asks
 * callChangeListener and then either clicks the inner button and schedules a delayed
 * notifyChanged, or calls setChecked, which persists and then animates the button or notifies
 * dependents and the row. Changes made on the switch itself come back through the compat
 * checked-change listener installed in initSwitchButtonRom14, and mHasCallChange stops the change
 * listener from being asked twice for one tap. Wait behavior is set by a wait type stored as a tag
 * on a detached view, applied by resetNotWaitChange and closed by stopWaiting. Summary text
 * switches between on and off variants, and mChecked goes into instance state only for
 * non-persistent preferences.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import utils.ResourceIdUtils;
import utils.DebugLog;
import utils.ResourceUtils;
import com.vivo.nightpearl.utils.ColorUtils;

import anim.AnimUtils;

/**
 * mChecked together with mCheckedSet is the stored truth; on each bind, and on animated changes,
 * the switch widget is brought in line with them rather than the other way round.
 */
public abstract class TwoStatePreference extends Preference {
    /**
     * Wait types read by resetNotWaitChange and stopWaiting. ON_TO_OFF clears not-wait only while
     * checked, OFF_TO_ON only while unchecked, and BOTH_WAIT in both states. Any other value,
     * including the initial -1 of mWaitType, sets not-wait.
     */
    public static final int BOTH_WAIT = 2;
    public static final int OFF_TO_ON = 1;
    public static final int ON_TO_OFF = 0;
    private static final String TAG = "vandroidxpreference_ex_5.0.1.5_VTwoStatePreference";
    /**
     * Reused buffer for the accessibility content description; accessibilityInit empties it after
     * each use so text does not pile up across binds.
     */
    protected StringBuilder mAccessNewText;
    protected boolean mChecked;
    /**
     * Separates the first assignment from a repeat: while false, setChecked and refreshChecked
     * persist the value even when it equals the default false already in mChecked.
     */
    private boolean mCheckedSet;
    private boolean mDisableDependentsState;
    /**
     * Set by onClick from k() of the loading button, or by resetClickFalg. The checked-change
     * callback from initSwitchButtonRom14 consumes it once and skips its own callChangeListener
     * call, so the call made in onClick is not repeated.
     */
    protected boolean mHasCallChange;
    private VMoveBoolButton.j_2 mOnWaitListener;
    private CharSequence mSummaryOff;
    private CharSequence mSummaryOn;
    private View.OnClickListener mSwitchButtonListener;
    protected CharSequence mTextOff;
    protected CharSequence mTextOn;
    protected boolean mTouchIntercept;
    protected VLoadingMoveBoolButton mVLoadingMoveBoolButton;
    private VMoveBoolButton mVMoveBoolButton;
    /**
     * A detached view created in the constructor; here it only carries the wait-type and
     * wait-listener tags read and written through ColorUtils.
     */
    private View singleView;
    protected boolean notifySuspend = true;
    protected boolean isDefaultInit = true;
    /**
     * -1 means no wait type stored yet; getWaitType returns the cached value until an Integer tag
     * is present.
     */
    private int mWaitType = -1;
    /**
     * Tied to the main looper, so mNotifyRunnable, posted from onClick, runs notifyChanged on the
     * UI thread inside a block synchronized on mLock.
     */
    protected final Handler mNotifyHandler = new Handler(Looper.getMainLooper());
    private final Object mLock = new Object();
    protected final Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (TwoStatePreference.this.mLock) {
                TwoStatePreference.this.notifyChanged();
            }
        }
    };

    @Override
    @Nullable
    protected Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        // A missing attribute yields false, so the preference starts unchecked unless the XML
        // default says otherwise.
        return Boolean.valueOf(a.getBoolean(index, false));
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.singleView = new View(context);
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStatePreference(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        // The status words are looked up by name in the platform android package at runtime. They
        // become the accessibility state description and the text announced after each toggle.
        this.mTextOn = ResourceUtils.getString(context, ResourceIdUtils.getIdentifier(this.mContext, "accessibility_shortcut_menu_item_status_on", "string", "android"));
        this.mTextOff = ResourceUtils.getString(context, ResourceIdUtils.getIdentifier(this.mContext, "accessibility_shortcut_menu_item_status_off", "string", "android"));
        this.isDefaultInit = true;
    }

    public void setSummaryOff(@Nullable CharSequence summaryOff) {
        this.mSummaryOff = summaryOff;
        // Redraws only when the off summary is the one on screen; changing it while checked needs
        // no refresh until the state flips.
        if (!isChecked()) {
            notifyChanged();
        }
    }

    public void setSummaryOff(int summaryResId) {
        // The resource is resolved once here and stored as text.
        setSummaryOff(getContext().getString(summaryResId));
    }

    @Nullable
    public CharSequence getSummaryOff() {
        return this.mSummaryOff;
    }

    public void setSummaryOn(@Nullable CharSequence summaryOn) {
        this.mSummaryOn = summaryOn;
        // Mirror of setSummaryOff: redraws only while checked, when the on summary is the one
        // displayed.
        if (isChecked()) {
            notifyChanged();
        }
    }

    public void setSummaryOn(int summaryResId) {
        setSummaryOn(getContext().getString(summaryResId));
    }

    @Nullable
    public CharSequence getSummaryOn() {
        return this.mSummaryOn;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    protected void syncSummaryView(View view) {
        boolean useDefaultSummary;
        if (!(view instanceof TextView)) {
            return;
        }
        TextView summaryView = (TextView) view;
        if (this.mChecked && !TextUtils.isEmpty(this.mSummaryOn)) {
            summaryView.setText(this.mSummaryOn);
            useDefaultSummary = false;
        } else if (!this.mChecked && !TextUtils.isEmpty(this.mSummaryOff)) {
            summaryView.setText(this.mSummaryOff);
            useDefaultSummary = false;
        } else {
            useDefaultSummary = true;
        }
        if (useDefaultSummary) {
            CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                useDefaultSummary = false;
            }
        }
        int newVisibility = useDefaultSummary ? 8 : 0;
        if (newVisibility != summaryView.getVisibility()) {
            summaryView.setVisibility(newVisibility);
        }
    }

    protected void syncSummaryView(@NonNull PreferenceViewHolder holder) {
        // A row without the standard summary id gives null, which the View overload ignores
        // because null is not a TextView.
        syncSummaryView(holder.findViewById(android.R.id.summary));
    }

    public void notifySuspend(boolean notifySuspend) {
        this.notifySuspend = notifySuspend;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        boolean checked;
        if (defaultValue == null) {
            checked = false;
        } else {
            checked = ((Boolean) defaultValue).booleanValue();
        }
        setChecked(getPersistedBoolean(checked));
    }

    /**
     * Acts only on a real change or on the very first call, and always persists before touching
     * any UI.
     */
    public void setChecked(boolean checked) {
        DebugLog.debug(TAG, getTitle() + "setChecked checked=" + checked + ",mChecked=" + this.mChecked);
        boolean changed = this.mChecked != checked;
        if (changed || !this.mCheckedSet) {
            this.mChecked = checked;
            this.mCheckedSet = true;
            persistBoolean(checked);
            // Trace: unchanged first call enters here and returns without notifying. Changed with
            // animation enabled and a loading button bound animates the button instead of
            // redrawing. Changed with animation off or no button skips this block and notifies
            // below.
            if ((!changed || AnimUtils.isAnimEnabled(this.mContext)) && (!changed || this.mVLoadingMoveBoolButton != null)) {
                // With changed true this block is reached only when animation is on and the button
                // exists; resetNotWaitChange then recomputes waiting for the new state.
                if (changed && AnimUtils.isAnimEnabled(this.mContext) && this.mVLoadingMoveBoolButton != null) {
                    DebugLog.debug(TAG, "setChecked VLoadingMoveBoolButton Anim");
                    this.mVLoadingMoveBoolButton.setChecked(checked);
                    resetNotWaitChange(checked);
                    return;
                }
                return;
            }
            DebugLog.debug(TAG, "setChecked notifyChanged");
            // Dependents are updated before the row redraws, and shouldDisableDependents already
            // reads the new mChecked.
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public boolean setLoadingType(int type, int loadingType) {
        // Forwards to the loading button and returns its result; with no bound button it returns
        // false and nothing is kept for a later bind.
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        if (vLoadingMoveBoolButton != null) {
            return vLoadingMoveBoolButton.o(type, loadingType);
        }
        return false;
    }

    public boolean setLoadingType(int loadingType) {
        // Same pattern as the two-argument form: false and no effect when no button is bound.
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        if (vLoadingMoveBoolButton != null) {
            return vLoadingMoveBoolButton.n(loadingType);
        }
        return false;
    }

    public VMoveBoolButton getSwitchButton() {
        return this.mVMoveBoolButton;
    }

    public VLoadingMoveBoolButton getSwitchLoadingButton() {
        return this.mVLoadingMoveBoolButton;
    }

    public boolean isChecked() {
        return this.mChecked;
    }

    public boolean getDisableDependentsState() {
        return this.mDisableDependentsState;
    }

    public void setDisableDependentsState(boolean disableDependentsState) {
        this.mDisableDependentsState = disableDependentsState;
    }

    @Override
    public boolean shouldDisableDependents() {
        // With mDisableDependentsState false (the default), dependents are disabled while
        // unchecked; with true, while checked. Example: true and checked gives true. The
        // superclass result can also force disabling.
        boolean disableDependents = this.mDisableDependentsState ? this.mChecked : !this.mChecked;
        return disableDependents || super.shouldDisableDependents();
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        // The bound loading button, if any, has l() called after the superclass removal work.
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        if (vLoadingMoveBoolButton != null) {
            vLoadingMoveBoolButton.l();
        }
    }

    @Override
    protected void onClick() {
        // The superclass handler runs first, so it still runs when the toggle below is ignored.
        super.onClick();
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        // While j() reports true on the bound button, the click changes nothing else.
        if (vLoadingMoveBoolButton != null && vLoadingMoveBoolButton.j()) {
            DebugLog.debug(TAG, "mVLoadingMoveBoolButton is loading");
            return;
        }
        boolean newValue = !isChecked();
        boolean accepted;
        VLoadingMoveBoolButton vLoadingMoveBoolButton2 = this.mVLoadingMoveBoolButton;
        if (vLoadingMoveBoolButton2 != null && vLoadingMoveBoolButton2.getMoveBoolButton() != null) {
            DebugLog.debug(TAG, getTitle() + " Click isNotWait : " + this.mVLoadingMoveBoolButton.k() + ",newValue=" + newValue);
            // Recorded before callChangeListener, so a checked-change callback fired by the inner
            // click below can tell that the listener was already asked.
            this.mHasCallChange = this.mVLoadingMoveBoolButton.k();
            accepted = callChangeListener(Boolean.valueOf(newValue));
            if (accepted) {
                DebugLog.debug(TAG, getTitle() + " callChangeListener ");
                this.mVLoadingMoveBoolButton.getMoveBoolButton().performClick();
                if (this.isSupportAmplitudeMotor) {
                    this.mVLoadingMoveBoolButton.getMoveBoolButton().h0();
                }
                // Only when k() is true does this path update mChecked itself; otherwise mChecked
                // is left untouched here.
                if (this.mVLoadingMoveBoolButton.k()) {
                    // State is stored directly rather than through setChecked, which with
                    // animations on would drive the button a second time; the refresh comes from
                    // the delayed runnable.
                    if (this.mChecked != newValue || !this.mCheckedSet) {
                        this.mChecked = newValue;
                        this.mCheckedSet = true;
                        persistBoolean(newValue);
                    }
                    // Delay the refresh so the switch animation can finish first
                    this.mNotifyHandler.removeCallbacks(this.mNotifyRunnable);
                    // Removing first means taps within 400 ms of each other collapse into one
                    // refresh 400 ms after the last tap.
                    this.mNotifyHandler.postDelayed(this.mNotifyRunnable, 400L);
                    if (newValue) {
                        this.mVLoadingMoveBoolButton.announceForAccessibility(this.mTextOn);
                    } else {
                        this.mVLoadingMoveBoolButton.announceForAccessibility(this.mTextOff);
                    }
                }
            } else {
                DebugLog.debug(TAG, getTitle() + " callChangeListener false");
            }
        } else {
            // Without a loading button this is the plain preference flow: the listener vets the
            // value and setChecked persists and notifies.
            accepted = callChangeListener(Boolean.valueOf(newValue));
            if (accepted) {
                setChecked(newValue);
            }
        }
        // Keeps a platform Switch in mGoogleItemView in step: it shows newValue when accepted and
        // the old value when rejected. Example: unchecked, tap, listener refuses, newValue true,
        // switch set to false.
        View view = this.mGoogleItemView;
        if (view != null) {
            View findViewById = view.findViewById(android.R.id.switch_widget);
            if (findViewById instanceof Switch) {
                DebugLog.debug(TAG, "mGoogleItemView view sync");
                Switch googleSwitch = (Switch) findViewById;
                googleSwitch.setChecked(accepted ? newValue : newValue ? false : true);
            }
        }
    }

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences get their value back from storage, so only non-persistent ones
        // carry mChecked in the saved state.
        if (isPersistent()) {
            return superState;
        }
        SavedState myState = new SavedState(superState);
        myState.mChecked = isChecked();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Parcelable state) {
        // Exact class match rather than instanceof, so a subclass's state object is passed whole
        // to the superclass.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            // Goes through setChecked, so restoring may animate the button or notify just as a
            // user change would.
            setChecked(myState.mChecked);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Parcels the superclass state followed by mChecked as an int, 1 for checked and 0 otherwise;
     * the Parcel constructor must read in the same order writeToParcel writes.
     */
    static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        boolean mChecked;

        SavedState(Parcel source) {
            super(source);
            this.mChecked = source.readInt() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.mChecked ? 1 : 0);
        }
    }

    protected void accessibilityInit(AccessibilityNodeInfoCompat nodeInfo) {
        // Acts only when mAccessClickable is set and a loading button is bound.
        if (this.mAccessClickable && this.mVLoadingMoveBoolButton != null) {
            nodeInfo.setStateDescription(isChecked() ? this.mTextOn : this.mTextOff);
            if (this.mAccessNewText == null) {
                this.mAccessNewText = new StringBuilder();
            }
            // Title, subtitle and summary are joined with dots, with empty parts skipped: title
            // "Sound", empty subtitle and summary "On" give "Sound.On".
            this.mAccessNewText.append(getTitle());
            if (!TextUtils.isEmpty(this.mSubtitle)) {
                this.mAccessNewText.append(".");
                this.mAccessNewText.append(this.mSubtitle);
            }
            if (!TextUtils.isEmpty(getSummary())) {
                this.mAccessNewText.append(".");
                this.mAccessNewText.append(getSummary());
            }
            nodeInfo.setContentDescription(this.mAccessNewText.toString());
            // Reporting the Switch class as checkable lets accessibility services present the row
            // as a switch, with mTextOn or mTextOff as its state.
            nodeInfo.setClassName(Switch.class.getName());
            nodeInfo.setCheckable(true);
            this.mAccessNewText.setLength(0);
            VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
            if (vLoadingMoveBoolButton != null) {
                // The inner button leaves the focus order and is marked not important for
                // accessibility (2), so the row node is what gets announced.
                vLoadingMoveBoolButton.getMoveBoolButton().setFocusable(false);
                this.mVLoadingMoveBoolButton.getMoveBoolButton().setFocusableInTouchMode(false);
                this.mVLoadingMoveBoolButton.getMoveBoolButton().setImportantForAccessibility(2);
            }
        }
    }

    /**
     * Here the caller chooses animation. Changed, animations off and animation false notifies
     * dependents and row. Animation true animates the button and recomputes waiting, or notifies
     * when no button is bound. A change with animations on and animation false, or an unchanged
     * first call without animation, only persists.
     */
    public void setChecked(boolean checked, boolean animation) {
        DebugLog.debug(TAG, getTitle() + "setChecked checked=" + checked + ",mChecked=" + this.mChecked);
        boolean changed = this.mChecked != checked;
        if (changed || !this.mCheckedSet) {
            this.mChecked = checked;
            this.mCheckedSet = true;
            persistBoolean(checked);
            if (changed && !AnimUtils.isAnimEnabled(this.mContext) && !animation) {
                DebugLog.debug(TAG, "setChecked notifyChanged");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            } else if (animation) {
                if (this.mVLoadingMoveBoolButton != null) {
                    DebugLog.debug(TAG, "setChecked Anim");
                    this.mVLoadingMoveBoolButton.setChecked(checked);
                    resetNotWaitChange(checked);
                    return;
                }
                DebugLog.debug(TAG, "setChecked Anim notify");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    protected void initListContentLayout(View view) {
        // The view must be a VListContent; the cast throws ClassCastException otherwise. An
        // mAppIconSize of -1 keeps the list content's own icon size.
        VListContent currentListContent = (VListContent) view;
        this.mListContent = currentListContent;
        int i = this.mAppIconSize;
        if (i != -1) {
            currentListContent.setIconSize(i);
        }
        this.mListContent.setIcon(this.mShowIcon ? getIcon() : null);
        // When an icon is wanted but none is set and a size was given, the icon view is hidden:
        // INVISIBLE (4) to keep its space when isIconSpaceReserved, GONE (8) otherwise.
        if (this.mShowIcon && getIcon() == null && this.mAppIconSize != -1) {
            this.mListContent.getIconView().setVisibility(isIconSpaceReserved() ? 4 : 8);
        }
        this.mListContent.setTitle(getTitle());
        // Only rows without a custom widget get widget type 3; custom rows keep their own widget.
        if (!getCustomWidget()) {
            this.mListContent.setWidgetType(3);
        }
        this.mListContent.setBadgeVisible(this.mShowBadge);
        setEnabledStateOnViews(view, isEnabled());
        DebugLog.debug(TAG, "initSwitchButtonRom14");
        initSwitchButtonRom14(this.mListContent);
    }

    protected void initSwitchButtonRom14(VListContent currentListContent) {
        // Runs for rows without a custom widget, or when a loading button was already captured;
        // otherwise it only logs. The row's switch view is taken as the loading button on each
        // bind, so a recycled row attaches to this preference.
        if (!getCustomWidget() || this.mVLoadingMoveBoolButton != null) {
            VLoadingMoveBoolButton switchLoadingButton = (VLoadingMoveBoolButton) currentListContent.getSwitchView();
            if (switchLoadingButton != null) {
                // Empty listeners replace any left from an earlier bind, so the state sync steps
                // below run with no preference logic attached; the working compat listener is set
                // only after setCheckedDirectly and m().
                switchLoadingButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.e_2() {
                    @Override
                    public void onCheckedChanged(View view, boolean isChecked) {
                    }
                });
                switchLoadingButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.i_2() {
                    @Override
                    public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
                    }
                });
                this.mVLoadingMoveBoolButton = switchLoadingButton;
                this.mVMoveBoolButton = switchLoadingButton.getMoveBoolButton();
            }
            this.mVLoadingMoveBoolButton.e(VThemeIconUtils.e());
            DebugLog.debug(TAG, getTitle() + ":initSwitchButtonRom14 isDefaultInit=" + this.isDefaultInit);
            this.mVLoadingMoveBoolButton.setCheckedCallBack(true);
            VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
            if (vLoadingMoveBoolButton != null) {
                vLoadingMoveBoolButton.getMoveBoolButton().setFocusable(false);
                this.mVLoadingMoveBoolButton.getMoveBoolButton().setFocusableInTouchMode(false);
                this.mVLoadingMoveBoolButton.getMoveBoolButton().setImportantForAccessibility(2);
            }
            // A wait listener puts the button into wait mode and lets resetNotWaitChange apply the
            // wait type; without one, not-wait is set and the button's wait listener cleared.
            if (getWaitListener() != null && this.mVLoadingMoveBoolButton != null) {
                this.mVLoadingMoveBoolButton.setNotWait(false);
                this.mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
                this.isDefaultInit = false;
                resetNotWaitChange(isChecked());
                this.mTouchIntercept = true;
            } else if (this.mVLoadingMoveBoolButton != null) {
                this.mVLoadingMoveBoolButton.setNotWait(true);
                this.mVLoadingMoveBoolButton.setOnWaitListener(null);
                this.isDefaultInit = false;
                this.mTouchIntercept = false;
            }
            this.mVLoadingMoveBoolButton.setTouchIntercept(false);
            this.mVLoadingMoveBoolButton.setCallbackType(1);
            DebugLog.debug(TAG, getTitle() + ":initSwitchButtonRom14 isChecked()=" + isChecked() + ",mVLoadingMoveBoolButton.isChecked()=" + this.mVLoadingMoveBoolButton.i());
            // The button is forced to the stored state, without animation, only when they
            // disagree, such as a recycled row still showing another item's on state while this
            // one is off.
            if (isChecked() != this.mVLoadingMoveBoolButton.i()) {
                this.mVLoadingMoveBoolButton.setCheckedDirectly(isChecked());
            }
            this.mVLoadingMoveBoolButton.m();
            this.mVLoadingMoveBoolButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.e_2() {
                @Override
                public void onCheckedChanged(View buttonView, boolean checked) {
                    // Each change is announced first; then, unless mHasCallChange says onClick
                    // already asked the listener, the listener is asked here.
                    if (checked) {
                        buttonView.announceForAccessibility(TwoStatePreference.this.mTextOn);
                    } else {
                        buttonView.announceForAccessibility(TwoStatePreference.this.mTextOff);
                    }
                    if (TwoStatePreference.this.mHasCallChange) {
                        DebugLog.debug(TwoStatePreference.TAG, TwoStatePreference.this.getTitle() + " onCheckedChanged onClick hasCallChange");
                        TwoStatePreference.this.mHasCallChange = false;
                        return;
                    }
                    DebugLog.debug(TwoStatePreference.TAG, TwoStatePreference.this.getTitle() + " onCheckedChanged isChecked=" + checked + ",isChecked()=" + TwoStatePreference.this.isChecked());
                    // A rejected change flips the preference back to its previous state
                    if (!TwoStatePreference.this.callChangeListener(Boolean.valueOf(checked)) && checked != TwoStatePreference.this.isChecked()) {
                        // Setting mChecked to the rejected value first makes setChecked(!checked)
                        // see a change, so it persists the old value and moves the button back.
                        // Example: stored false, switch flipped to true, listener refuses,
                        // mChecked becomes true, then setChecked(false) persists false.
                        TwoStatePreference.this.mChecked = checked;
                        TwoStatePreference.this.setChecked(!checked);
                        return;
                    }
                    // Reached when accepted, or when rejected while the switch already matches
                    // mChecked; in that second case setChecked changes nothing after the first
                    // assignment.
                    TwoStatePreference.this.setChecked(checked);
                }
            });
            return;
        }
        DebugLog.debug(TAG, "SwitchButton Custom");
    }

    public void performSwitchCheck(boolean isChecked) {
        // Accepted values go through setChecked; a rejected one sets the button straight back to
        // !isChecked without persisting. Either way performClick is then invoked with the loading
        // button as the view.
        if (callChangeListener(Boolean.valueOf(isChecked))) {
            setChecked(isChecked);
        } else {
            this.mVLoadingMoveBoolButton.setCheckedDirectly(!isChecked);
        }
        performClick(this.mVLoadingMoveBoolButton);
    }

    public void endLoading() {
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        // Acts only while j() is true on the bound button; any exception it throws is logged and
        // swallowed.
        if (vLoadingMoveBoolButton != null && vLoadingMoveBoolButton.j()) {
            try {
                this.mVLoadingMoveBoolButton.f();
            } catch (Exception e) {
                DebugLog.error(TAG, "endLoading error:" + e);
            }
        }
    }

    public void startLoading() {
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        // Acts only while j() is false on the bound button; any exception it throws is logged and
        // swallowed.
        if (vLoadingMoveBoolButton != null && !vLoadingMoveBoolButton.j()) {
            try {
                this.mVLoadingMoveBoolButton.p();
            } catch (Exception e) {
                DebugLog.error(TAG, "startLoading error:" + e);
            }
        }
    }

    @Override
    public Object getWaitListener() {
        ColorUtils.getTag(this.singleView, R.id.torviria_switch_waitlistener_rom14);
        if (DebugLog.DEBUG) {
            DebugLog.debug(TAG, "getWaitListener mOnWaitListener=" + this.mOnWaitListener);
        }
        return null;
    }

    public int getWaitType() {
        // The tag on singleView wins over the field: an Integer tag refreshes mWaitType, while a
        // missing or non-Integer tag returns the last cached value, initially -1.
        Object wait = ColorUtils.getTag(this.singleView, R.id.torviria_switch_waittype_rom14);
        if (wait instanceof Integer) {
            this.mWaitType = ((Integer) wait).intValue();
            if (DebugLog.DEBUG) {
                DebugLog.debug(TAG, getTitle() + " getWaitType mWaitType=" + this.mWaitType);
            }
        }
        return this.mWaitType;
    }

    public void setNotWait(boolean notWait, int waitType) {
        // The not-wait flag reaches the button only if one is bound, but the wait type is stored
        // either way, so a later resetNotWaitChange still sees it.
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        if (vLoadingMoveBoolButton != null) {
            vLoadingMoveBoolButton.setNotWait(notWait);
        }
        if (DebugLog.DEBUG) {
            DebugLog.debug(TAG, getTitle() + " setNotWait status=" + waitType);
        }
        setWaitType(waitType);
    }

    public void setOnWaitListener(VMoveBoolButton.j_2 onWaitListener) {
        // Clears mMoveButtonWaitListener and the listener tag, and on a bound button turns off the
        // checked callback, sets not-wait and removes its wait listener.
        this.mMoveButtonWaitListener = null;
        ColorUtils.setTag(this.singleView, R.id.torviria_switch_waitlistener_rom14, null);
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        if (vLoadingMoveBoolButton != null) {
            vLoadingMoveBoolButton.setCheckedCallBack(false);
            this.mVLoadingMoveBoolButton.setNotWait(true);
            this.mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
    }

    public void setWaitType(int type) {
        if (DebugLog.DEBUG) {
            DebugLog.debug(TAG, getTitle() + " setWaitType type=" + type + ",mListContent=" + this.mListContent);
        }
        // Stored both in the field and as a tag on singleView; getWaitType prefers the tag.
        this.mWaitType = type;
        ColorUtils.setTag(this.singleView, R.id.torviria_switch_waittype_rom14, Integer.valueOf(this.mWaitType));
    }

    public boolean isLoading() {
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        // Returns false when no button is bound or when the query throws.
        if (vLoadingMoveBoolButton != null) {
            try {
                return vLoadingMoveBoolButton.j();
            } catch (Exception e) {
                DebugLog.error(TAG, "isLoading error:" + e);
                return false;
            }
        }
        return false;
    }

    @Override
    public void setBadgeVisibility(boolean enable) {
        // Redraws only on an actual change, so repeating the same value costs nothing.
        if (this.mShowBadge != enable) {
            this.mShowBadge = enable;
            notifyChanged();
        }
    }

    public void setInit(boolean init) {
        this.isDefaultInit = init;
    }

    public void resetNotWaitChange(boolean newChecked) {
        // Two stages: the wait listener decides the callback and listener setup, then the wait
        // type overrides not-wait from the new state. Trace with newChecked true: ON_TO_OFF gives
        // not-wait false, OFF_TO_ON true, BOTH_WAIT false, and -1 true.
        if (getWaitListener() != null && this.mVLoadingMoveBoolButton != null) {
            this.mVLoadingMoveBoolButton.setCheckedCallBack(true);
            this.mVLoadingMoveBoolButton.setNotWait(false);
            this.mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
        } else if (this.mVLoadingMoveBoolButton != null) {
            this.mVLoadingMoveBoolButton.setCheckedCallBack(false);
            this.mVLoadingMoveBoolButton.setNotWait(true);
            this.mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
        DebugLog.debug(TAG, "resetNotWaitChange isChecked=" + newChecked + ",mWaitType=" + getWaitType() + ",mVLoadingMoveBoolButton=" + this.mVLoadingMoveBoolButton);
        // Read again after logging, which may itself have refreshed mWaitType from the tag.
        int waitType = getWaitType();
        if (waitType == 0) {
            VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
            if (vLoadingMoveBoolButton != null) {
                vLoadingMoveBoolButton.setNotWait(!newChecked);
            }
        } else if (waitType == 1) {
            VLoadingMoveBoolButton vLoadingMoveBoolButton2 = this.mVLoadingMoveBoolButton;
            if (vLoadingMoveBoolButton2 != null) {
                vLoadingMoveBoolButton2.setNotWait(newChecked);
            }
        } else if (waitType != 2) {
            VLoadingMoveBoolButton vLoadingMoveBoolButton3 = this.mVLoadingMoveBoolButton;
            if (vLoadingMoveBoolButton3 != null) {
                vLoadingMoveBoolButton3.setNotWait(true);
            }
        } else if (this.mVLoadingMoveBoolButton != null) {
            this.mVLoadingMoveBoolButton.setNotWait(false);
        }
    }

    public void stopWaiting(boolean isChecked) {
        DebugLog.debug(TAG, "stopWaiting isChecked=" + isChecked + ",mWaitType=" + this.mWaitType);
        // Ends loading if j() is true, then moves the button to the final state; mChecked is not
        // touched here.
        if (this.mVLoadingMoveBoolButton != null && this.mVLoadingMoveBoolButton.j()) {
            DebugLog.debug(TAG, "stopWaiting endLoading");
            this.mVLoadingMoveBoolButton.f();
        }
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        if (vLoadingMoveBoolButton != null) {
            vLoadingMoveBoolButton.setChecked(isChecked);
        }
        // Only BOTH_WAIT keeps not-wait false, since it waits in both directions; other types get
        // not-wait true until resetNotWaitChange recomputes it. setNotWait also re-stores the
        // type, keeping the tag and field in step.
        if (getWaitType() == 2) {
            setNotWait(false, getWaitType());
        } else {
            setNotWait(true, getWaitType());
        }
    }

    /**
     * Same steps as the one-argument form, but uses the given waitType and stores it through
     * setNotWait in place of the current one.
     */
    public void stopWaiting(boolean isChecked, int waitType) {
        DebugLog.debug(TAG, "stopWaiting isChecked=" + isChecked + ",waitType=" + waitType);
        if (this.mVLoadingMoveBoolButton != null && this.mVLoadingMoveBoolButton.j()) {
            DebugLog.debug(TAG, "stopWaiting endLoading");
            this.mVLoadingMoveBoolButton.f();
        }
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        if (vLoadingMoveBoolButton != null) {
            vLoadingMoveBoolButton.setChecked(isChecked);
        }
        if (waitType == 2) {
            setNotWait(false, waitType);
        } else {
            setNotWait(true, waitType);
        }
    }

    public void resetClickFalg() {
        // Primes mHasCallChange so the next checked-change callback skips its change-listener
        // call: from k() when a loading button is bound, or true without one.
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.mVLoadingMoveBoolButton;
        if (vLoadingMoveBoolButton != null) {
            this.mHasCallChange = vLoadingMoveBoolButton.k();
        } else {
            this.mHasCallChange = true;
        }
        DebugLog.debug(TAG, getTitle() + " resetClickFalg hasCallChange = " + this.mHasCallChange);
    }

    public void refreshChecked(boolean checked) {
        // Updates and persists like setChecked, but leaves the button, dependents and the row
        // untouched, with no notifyChanged.
        DebugLog.debug(TAG, "refreshChecked checked=" + checked + ",mChecked=" + this.mChecked);
        boolean changed = this.mChecked != checked;
        if (changed || !this.mCheckedSet) {
            this.mChecked = checked;
            this.mCheckedSet = true;
            persistBoolean(checked);
        }
    }
}
