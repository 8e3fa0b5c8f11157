/*
 * Lists purchasable packages in a RecyclerView and also implements the Play Billing listeners and
 * an API-response handler. A data row shows the localized name and details, the posts, jobs and
 * resumes the package adds, and a purchase button that hands the package to a hosting
 * PackagesActivity. initBilling builds one BillingClient with this adapter as purchases listener
 * and, after a successful connection, calls bill. onPurchasesUpdated acknowledges purchased items.
 * addPostLike and addUserPackage store position, package and requestId before an ApiService call,
 * and OnApiResponse reads those fields to update or remove that row.
 */
package com.brarevik.mod.cveditor.ui.adapters.payments;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.payment.Package;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.activities.payments.PackagesActivity;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class PackageAdapter extends BaseRAdapter implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * Tells OnApiResponse which request it is answering: addPostLike sets 1, addUserPackage sets
     * 2, and any value other than 1 takes the removal branch.
     */
    private int requestId;
    /**
     * The row that the pending API request refers to. onBindViewHolder's parameter of the same
     * name shadows this field and never writes it.
     */
    private int position;
    private List<Package> packageList;
    /**
     * The package for the current billing flow or API request. The reconnect dialog passes it back
     * to initBilling, and OnApiResponse writes it back into packageList.
     */
    private Package aPackage;
    /**
     * Set by addPostLike. It picks both the URL argument, 0 when true and the package id when
     * false, and the third ApiService argument, 2 or 4.
     */
    private boolean likePost;

    /**
     * Built lazily by initBilling and reused by later calls. onBillingServiceDisconnected ends its
     * connection but keeps the instance.
     */
    private BillingClient billingClient;

    /**
     * Receives the result of the acknowledgePurchase calls made in handlePurchase.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };


    public PackageAdapter(Activity activity, List<Package> packageList) {
        super(activity);
        this.packageList = packageList;
    }


    /**
     * Only data rows are inflated here. Other view types, and a failed inflate, get their holder
     * from the base adapter.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            try {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.row_list_package, parent, false);
                vh = new MainRowHolder(view);
                return vh;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        // Any exception, such as a null name, img_url or play_id, or a holder that does not match
        // the viewType, is printed, and the row stays partly bound.
        try {
            // This local shadows the aPackage field, so binding never changes the package that a
            // billing flow or API request is using.
            Package aPackage = this.packageList.get(position);

            switch (aPackage.viewType) {
                case RowListTypes.ROW_LIST_DATA:
                    final MainRowHolder mainRowHolder = (MainRowHolder) holder;

                    if (position == 0)
                        Helper.setFirstRowMargin(mainRowHolder.itemView, this.context);

                    // An empty img_url hides the image entirely instead of clearing it, so the row
                    // closes up around the missing picture.
                    if (!aPackage.img_url.isEmpty()) {
                        mainRowHolder.image.setVisibility(View.VISIBLE);
                        mainRowHolder.image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(aPackage.img_url)));
                    } else
                        mainRowHolder.image.setVisibility(View.GONE);

                    mainRowHolder.txt_title.setText(sp.isAppLanguageEnglish() ? aPackage.en_name : aPackage.ar_name);
                    // Visibility is decided from the text just set, so an empty localized name or
                    // empty details collapses its view.
                    mainRowHolder.txt_title.setVisibility(mainRowHolder.txt_title.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
                    mainRowHolder.txt_details.setText(sp.isAppLanguageEnglish() ? aPackage.en_details : aPackage.ar_details);
                    mainRowHolder.txt_details.setVisibility(mainRowHolder.txt_details.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

                    // Locale.ENGLISH keeps the counts in ASCII digits whatever the device locale,
                    // so posts 5 shows "+5".
                    mainRowHolder.txt_user_posts.setText(String.format(Locale.ENGLISH, "+%d", aPackage.posts));
                    mainRowHolder.txt_user_jobs.setText(String.format(Locale.ENGLISH, "+%d", aPackage.jobs));
                    mainRowHolder.txt_user_resumes.setText(String.format(Locale.ENGLISH, "+%d", aPackage.resumes));

                    mainRowHolder.linear_posts.setVisibility(aPackage.posts == 0 ? View.GONE : View.VISIBLE);
                    mainRowHolder.linear_jobs.setVisibility(aPackage.jobs == 0 ? View.GONE : View.VISIBLE);
                    mainRowHolder.linear_resumes.setVisibility(aPackage.resumes == 0 ? View.GONE : View.VISIBLE);
                    // The badge row is hidden only when all three counts are 0. With posts 0, jobs
                    // 3 and resumes 0, only the jobs badge shows.
                    mainRowHolder.linear_btn.setVisibility(aPackage.posts == 0 && aPackage.jobs == 0 && aPackage.resumes == 0 ? View.GONE : View.VISIBLE);


                    // The price is shown as given, followed by a dollar sign. With price "4.99"
                    // the button reads the purchase string followed by " (4.99$)".
                    mainRowHolder.btn_purchase.setText(String.format("%s (%s$)", context.getString(R.string.purchase), aPackage.price));
                    mainRowHolder.btn_purchase.setOnClickListener(v -> {
                        // A purchase needs a non-empty play_id and a logged-in user. Because of
                        // short-circuit evaluation, isThereLoggedUser(true) runs only when play_id
                        // is present.
                        if (!aPackage.play_id.isEmpty() && isThereLoggedUser(true)) {
                            if (context instanceof PackagesActivity) {
                                ((PackagesActivity) context).purchaseNow(aPackage);
                            }
                        }
                    });

                    break;
                case RowListTypes.ROW_LIST_CONNECTION_ERROR:
                    ConnectionErrorHolder connectionErrorHolder = (ConnectionErrorHolder) holder;
                    connectionErrorHolder.txt_title.setText(R.string.connection_error);
                    connectionErrorHolder.txt_details.setText(R.string.please_check_your_connection_and_try_again);
                    connectionErrorHolder.liner_try_again.setOnClickListener(v -> {
                        if (this.context instanceof PackagesActivity) {
                            ((PackagesActivity) this.context).reload();
                        }

                    });
                    break;
                case RowListTypes.ROW_LIST_NOT_FOUND:
                    NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                    notFoundHolder.txt_title.setText(R.string.there_is_no_data);
                    notFoundHolder.linear_refresh.setOnClickListener(v -> {
                        if (this.context instanceof PackagesActivity) {
                            ((PackagesActivity) this.context).reload();
                        }

                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.packageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.packageList.get(position).viewType;
    }

    static class MainRowHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView txt_title, txt_details, txt_price, txt_user_posts, txt_user_jobs, txt_user_resumes;
        Button btn_purchase;
        View linear_btn, linear_posts, linear_jobs, linear_resumes, back;

        MainRowHolder(View itemView) {
            super(itemView);
            try {
                this.image = (SimpleDraweeView) itemView.findViewById(R.id.image);
                this.txt_title = (TextView) itemView.findViewById(R.id.txt_title);
                this.txt_details = (TextView) itemView.findViewById(R.id.txt_details);
                this.txt_price = (TextView) itemView.findViewById(R.id.txt_price);
                this.txt_user_posts = (TextView) itemView.findViewById(R.id.txt_user_posts);
                this.txt_user_jobs = (TextView) itemView.findViewById(R.id.txt_user_jobs);
                this.txt_user_resumes = (TextView) itemView.findViewById(R.id.txt_user_resumes);
                this.back = itemView.findViewById(R.id.linear_post);
                this.linear_btn = itemView.findViewById(R.id.linear_btn);
                this.linear_posts = itemView.findViewById(R.id.linear_posts);
                this.linear_jobs = itemView.findViewById(R.id.linear_jobs);
                this.linear_resumes = itemView.findViewById(R.id.linear_resumes);
                this.btn_purchase = (Button) itemView.findViewById(R.id.btn_purchase);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stores the package, shows a progress dialog and connects. This connection's result goes to
     * the anonymous listener below, not to the adapter's own onBillingSetupFinished, and that
     * listener hides the dialog in both callbacks. Only an OK result goes on to bill.
     */
    private void initBilling(Package aPackage) {
        this.aPackage = aPackage;
        showProgressDialog();
        // The client is built once; later calls reuse it and only call startConnection again.
        if (billingClient == null)
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                hideProgressDialog();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showLogMessage("BillingClient", "The BillingClient is ready. You can query purchases here.");

                    bill();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                hideProgressDialog();

                showLogMessage("BillingClient", " Try to restart the connection on the next request to " +
                        "Google Play by calling the startConnection() method.");


            }
        });


    }

    /**
     * Runs only from initBilling's setup listener, after the client reported OK.
     */
    private void bill() {
        int randomNumber = new Random().nextInt(10000);

        // Create a ConsumeParams object.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken("package1")
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            public void onConsumeResponse(BillingResult billingResult,
                                          String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                }
            }
        };


        // The consume result goes to the listener above, which only checks for an OK response
        // code.
        billingClient.consumeAsync(consumeParams, listener);


    }

    /**
     * The BillingClient calls this because initBilling registered the adapter with setListener.
     * With OK and a non-null list, each purchase goes to handlePurchase; a cancel and other codes
     * take no action.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            // Handle any other error codes.
        }
    }

    /**
     * Only a PURCHASED purchase that is not yet acknowledged is acknowledged, using its own
     * purchase token. PENDING and other states are left unchanged here.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Pending purchases are not handled yet.
        }
    }

    /**
     * initBilling passes its own anonymous listener to startConnection, so that connection does
     * not report here. When this method does run, it ends the connection and shows a dialog that
     * cannot be cancelled; its connect button restarts initBilling with the stored package.
     */
    @Override
    public void onBillingServiceDisconnected() {
        hideProgressDialog();

        if (billingClient != null)
            billingClient.endConnection();

        new AlertDialog.Builder(this.context)
                .setIcon(R.mipmap.ic_app_icon)
                .setTitle(R.string.app_name)
                .setMessage(this.context.getString(R.string.connection_error_please_try_again))
                .setCancelable(false)
                .setPositiveButton(R.string.connect, (di, which) -> {

                    initBilling(this.aPackage);
                })
                .setNegativeButton(android.R.string.cancel, (di, which) -> {
                    di.dismiss();
                })
                .show();
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

    }

    /**
     * Logs the price of the skus named premium_upgrade and gas; any other sku, or a non-OK result,
     * is ignored.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {


        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                String price = skuDetails.getPrice();
                if ("premium_upgrade".equals(sku)) {
                    showLogMessage("BillingClient", "premiumUpgradePrice2 " + price);
                } else if ("gas".equals(sku)) {
                    showLogMessage("BillingClient", "gasPrice2 " + price);

                }
            }
        }


    }


    /**
     * Set to true when an API request starts and to false as soon as OnApiResponse runs.
     */
    private boolean isRunning = false;

    private void addPostLike(int position, Package aPackage, boolean likePost) {
        // Without an internet connection, nothing is stored and no request is sent.
        if (isInternetAvailable()) {

            this.position = position;
            this.aPackage = aPackage;
            this.likePost = likePost;
            this.isRunning = true;


            // When likePost is true the request uses id 0, and when it is false it uses the
            // package id; the package id is sent as post_id in both cases.
            String url = apiLink.Package(likePost ? 0 : aPackage.id);

            Map<String, String> data = new Hashtable<>();
            data.put("post_id", String.valueOf(aPackage.id));

            // Set before ApiService is constructed, so OnApiResponse can tell this request apart
            // when its response arrives.
            this.requestId = 1;
            new ApiService(this.context, apiInterface, likePost ? 2 : 4, url, data, false);

        }
    }


    private void addUserPackage(int position, int packageId) {
        if (isInternetAvailable()) {

            this.position = position;
            this.isRunning = true;
            String url = apiLink.UserPackage(packageId);

            this.requestId = 2;
            // Sends no body. requestId 2 makes OnApiResponse remove the row at the stored
            // position.
            new ApiService(this.context, apiInterface, 2, url, null);

        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // isRunning is cleared first, so it resets even when the handling below throws.
            this.isRunning = false;
            final JSONObject responseData = response;

            if (this.requestId == 1) {
                if (responseData.has("user_package")) {
                    // The user_package object is read but not kept; the row is rewritten from the
                    // stored aPackage.
                    responseData.getJSONObject("user_package");
                }

                this.packageList.set(position, aPackage);
                this.notifyItemChanged(position);
                this.notifyItemRangeChanged(position, this.packageList.size());

            } else {
                // Removes the row at the position stored by addUserPackage, so the list must not
                // be reordered while that request is running.
                this.packageList.remove(this.position);
                this.notifyItemRemoved(this.position);
                // Rows after the removed one shift up, so only the rows from position to the new
                // end are refreshed. Removing index 1 from 4 items refreshes 2 rows starting at
                // index 1.
                this.notifyItemRangeChanged(this.position, this.packageList.size() - this.position);

                Toast.makeText(this.context, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
