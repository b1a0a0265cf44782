/*
 * Shows a pager of donation cards, each priced from the billing inventory, and starts an in-app
 * purchase when a card is chosen. onCreateView builds a hidden view, and onActivityCreated gets
 * the shared DonateManager and registers handler objects that call back through the static notify
 * methods. It then reads the manager's current state, so an outcome that arrived before the
 * handlers were set is still acted on. The seek bar and the view pager are kept in step in both
 * directions. A setup or init failure closes this screen and shows a toast.
 */
package ch.teamtasks.tasks.preferences;

import com.google.common.base.Preconditions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import ch.teamtasks.tasks.view.widget.DonateView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardItem;
import unnamed.CardListener;
import unnamed.IabHelper;
import unnamed.IabResult;
import unnamed.InitFailedHandler;
import unnamed.InitializedHandler;
import unnamed.LayoutIds;
import unnamed.OnIabPurchaseFinishedListener;
import unnamed.PurchaseFinishedHandler;
import unnamed.ServiceLocator;
import unnamed.SetupFailedHandler;
import unnamed.StringIds;
import unnamed.TaskCardPagerAdapter;

@TargetApi(11)
public class DonateFragment extends Fragment implements ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener, CardListener {

    private DonateView donateView;

    private DonateManager donateManager;
    private TaskCardPagerAdapter adapter;
    /**
     * Handler bound to this fragment; onCardSelected passes it to the helper as the listener for
     * the purchase result.
     */
    private OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishedHandler(this);

    /**
     * These static methods give the handler classes, which hold this fragment, a way to reach its
     * private members and state changes.
     */
    public static void notifySetupFailed(DonateFragment fragment) {
        fragment.finishWithSetupFailure();
    }

    public static void notifyInitFailed(DonateFragment fragment) {
        fragment.finishWithInitFailure();
    }

    public static void notifyInitialized(DonateFragment fragment) {
        fragment.showDonateList();
    }

    public static TaskCardPagerAdapter getAdapter(DonateFragment fragment) {
        return fragment.adapter;
    }

    public static DonateManager getDonateManager(DonateFragment fragment) {
        return fragment.donateManager;
    }

    public static List<CardItem> buildDonateItemsOf(DonateFragment fragment) {
        return fragment.buildDonateItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        donateView = (DonateView) inflater.inflate(LayoutIds.fragmentDonate, null);
        donateView.getSeekBar().setOnSeekBarChangeListener(this);
        // Keeps every card page built instead of recreating pages while scrolling; the seven
        // donation tiers fall well inside this limit.
        donateView.getViewPager().setOffscreenPageLimit(100);
        donateView.getViewPager().setOnPageChangeListener(this);
        // Content stays hidden until showDonateList runs, which waits for the manager to report
        // that the inventory is ready.
        donateView.showLater();
        return donateView;
    }

    @Override
    public final void onPageSelected(int position) {
        // Page index and seek bar progress map one to one, so page 3 sets progress 3.
        donateView.getSeekBar().setProgress(position);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public final void onPageScrollStateChanged(int state) { }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only touch input moves the pager. Progress set by onPageSelected arrives with fromUser
        // false, so the two listeners do not keep driving each other.
        if (fromUser) {
            donateView.getViewPager().setCurrentItem(progress, true);
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override public void onStopTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ServiceLocator locator = new ServiceLocator(getActivity().getApplicationContext());
        donateManager = locator.getDonateManager();
        // The purchase result reaches the activity, which passes it on to this manager.
        ((PreferenceActivity) getActivity()).donateManager = donateManager;
        // Clears an earlier inventory failure and queries again; it does nothing if there was no
        // failure.
        donateManager.retryQueryInventory();
        donateManager.setOnInitializedListener(new InitializedHandler(this));
        donateManager.setOnInitializationFailedListener(new InitFailedHandler(this));
        donateManager.setOnSetupFailedListener(new SetupFailedHandler(this));

        // Init failure is checked first, then success, then setup failure. Because
        // retryQueryInventory already cleared an old failure, the first branch runs only if a new
        // failure has been recorded. If no flag is set, the view stays hidden until a handler
        // calls back.
        if (donateManager.isInitFailed()) {
            finishWithInitFailure();
        } else if (donateManager.isInitialized()) {
            showDonateList();
        } else if (donateManager.isSetupFailed()) {
            finishWithSetupFailure();
        }
    }

    /**
     * Also used from a handler callback, which may come after the fragment is detached, so a null
     * activity does nothing.
     */
    private void finishWithSetupFailure() {
        Activity activity = getActivity();
        if (activity != null) {
            // A fragment pushed on the back stack is popped; otherwise the whole activity is
            // closed.
            if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
                activity.getFragmentManager().popBackStack();
            } else {
                activity.finish();
            }
            // After a setup failure the user is sent to the website intent built by
            // PreferenceFactory.
            activity.startActivity(PreferenceFactory.createWebsiteIntent(getActivity()));
            Toast.makeText(getActivity(), getString(StringIds.donateSetupFailedMessage), Toast.LENGTH_SHORT).show();
        }
    }

    private void finishWithInitFailure() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
                activity.getFragmentManager().popBackStack();
            } else {
                activity.finish();
            }
            Toast.makeText(getActivity(), getString(StringIds.donateInitFailedMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires the inventory to be loaded, because buildDonateItems reads prices from it.
     */
    private void showDonateList() {
        List<CardItem> cards = buildDonateItems();
        adapter = new TaskCardPagerAdapter(getActivity(), cards);
        adapter.listener = this;
        donateView.getViewPager().setAdapter(adapter);
        donateView.showViews();
        // Opens on the third card, which is the donate_5 tier in the sku order.
        donateView.getViewPager().setCurrentItem(2);
    }

    /**
     * Builds one card per tier from three parallel arrays that are indexed by the same i. For
     * example, i = 0 gives key donate_1, level 1 and the first title and description ids.
     */
    private List<CardItem> buildDonateItems() {
        int count = DonateManager.donateSkus.length;
        Preconditions.checkArgument(count >= 0);
        List<CardItem> cards = new ArrayList<CardItem>(count);
        for (int i = 0;i < DonateManager.donateSkus.length; i++) {
            CardItem card = new CardItem();
            card.description = getString(DonateManager.donateDescriptionIds[i]);
            card.title = getString(StringIds.donateTitleFormat, getString(DonateManager.donateTitleIds[i]));
            // The price is read with no null check, so every sku must have details in the
            // inventory.
            card.label = donateManager.getInventory().skuMap.get(DonateManager.donateSkus[i]).price;
            card.key = DonateManager.donateSkus[i];
            card.level = i + 1;
            // Marks a card as highlighted when the inventory holds a purchase for that sku.
            card.highlighted = donateManager.getInventory().purchaseMap.get(card.key) != null;
            cards.add(card);
        }
        return cards;
    }

    // Starts the in-app purchase flow for the donation of the selected card.
    @Override
    public final void onCardSelected(CardItem card) {
        IabHelper helper = donateManager.getHelper();
        Activity activity = getActivity();
        String sku = card.key;
        OnIabPurchaseFinishedListener listener = this.purchaseListener;
        // These calls mark an async billing operation as started. Every error path below calls
        // flagEndAsync to release it, while the success path leaves it open until the purchase
        // result comes back through the activity.
        helper.checkSetupDone("launchPurchaseFlow");
        helper.flagStartAsync("launchPurchaseFlow");
        if ("inapp".equals("subs") && !helper.mSubscriptionsSupported) {
            IabResult result = new IabResult(-1009, "Subscriptions are not available.");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
            helper.flagEndAsync();
        } else {
            try {
                helper.logDebug("Constructing buy intent for " + sku + ", item type: inapp");
                // The helper's service returns a bundle whose response code is 0 on success; any
                // other code is reported to the listener as a failed purchase.
                Bundle buyIntentBundle = helper.mService.getBuyIntent(3, helper.mContext.getPackageName(), sku, "inapp", "");
                int response = helper.getResponseCodeFromBundle(buyIntentBundle);
                if (response != 0) {
                    helper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDesc(response));
                    IabResult result = new IabResult(response, "Unable to buy item");
                    if (listener != null) {
                        listener.onIabPurchaseFinished(result, null);
                    }
                    helper.flagEndAsync();
                } else {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    helper.logDebug("Launching buy intent for " + sku + ". Request code: 1");
                    // The request code, listener and item type are stored on the helper before the
                    // intent is launched, so the result delivered later can be matched and
                    // reported.
                    helper.mRequestCode = 1;
                    helper.mPurchaseListener = listener;
                    helper.mPurchasingItemType = "inapp";
                    // The result goes to the activity with request code 1, not to this fragment.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1, new Intent(), 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {
                helper.logError("SendIntentException while launching purchase flow for sku " + sku);
                e.printStackTrace();
                IabResult result = new IabResult(-1004, "Failed to send intent.");
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
                helper.flagEndAsync();
            } catch (RemoteException e) {
                helper.logError("RemoteException while launching purchase flow for sku " + sku);
                e.printStackTrace();
                IabResult result = new IabResult(-1001, "Remote exception while starting purchase flow");
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
                helper.flagEndAsync();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the init callbacks so the manager stops calling into this destroyed fragment.
        donateManager.setOnInitializationFailedListener(null);
        donateManager.setOnInitializedListener(null);
    }
}
