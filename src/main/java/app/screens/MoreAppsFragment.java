/*
 * Downloads two XML app catalogs one after the other with Volley, turns each app element into an
 * AppInfo with name, url and image, and shows the second catalog in a two-column grid. The stage
 * field orders the chain: the first response fills AppState.appList, increments stage and requests
 * the update catalog; the second fills AppState.updateAppList with apps whose package is not in
 * AppState.installedPackages and attaches the adapter. Tapping a card opens the app's url with
 * ACTION_VIEW. No network, a timeout or a no-connection error hides the spinner and shows the
 * error text.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.solvolor.villagephotoframes.R;
import com.bumptech.glide.Glide;

import app.network.TextRequest;
import app.network.VolleySingleton;

import app.model.AppInfo;

import common.AppState;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MoreAppsFragment extends Fragment {
    public static int screenHeight;
    public static int screenWidth;
    /**
     * First catalog, handled at stage 0 and stored in AppState.appList.
     */
    static String appListUrl = "https://catalog.example/pf1.xml";
    /**
     * Second catalog, handled at stage 1; its filtered entries are what the grid shows.
     */
    static String updateUrl = "https://catalog.example/update.xml";
    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    /**
     * 0 while waiting for the first catalog and 1 after it. It starts at 0 as an int field default
     * and is never reset in onViewCreated.
     */
    int stage;
    private TextView errorText;
    private ProgressBar loadingBar;

    /**
     * Returns the value of the first child node of the first element named str under e, so
     * <name>Foo</name> gives "Foo". A missing or empty element makes item(0) return null and
     * throws NullPointerException, which parseResponse catches, abandoning the whole response.
     */
    private static String getXmlText(String str, Element e) {
        return e.getElementsByTagName(str).item(0).getChildNodes().item(0).getNodeValue();
    }

    /**
     * Takes the package name as the text after the first '=' in the url, so
     * "...details?id=com.foo.bar" gives "com.foo.bar". It keeps, in order, only the entries whose
     * package is not installed. A url with no '=' throws ArrayIndexOutOfBoundsException, and an
     * empty input gives an empty new list.
     */
    public static ArrayList filterUnseen(ArrayList list) {
        ArrayList<AppInfo> filteredList = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String packageName = ((AppInfo) list.get(i)).getUrl().split("=")[1];
                Log.e("info ", "URl" + "==>" + packageName);
                if (!AppState.installedPackages.contains(packageName)) {
                    filteredList.add((AppInfo) list.get(i));
                }
            }
        }
        return filteredList;
    }

    /**
     * Queues one GET request through VolleySingleton. The listener parses the body and, depending
     * on stage, either chains the next request or fills the grid.
     */
    public void fetchApps(String url) {
        TextRequest stringRequest = new TextRequest(
                Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            public void parseResponse(String response) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // Refuse DOCTYPE declarations so external entities are never resolved.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException unsupported) {
                        // Used when the parser does not support the DOCTYPE feature: entity
                        // references are then kept unexpanded rather than replaced.
                        factory.setExpandEntityReferences(false);
                    }
                    DocumentBuilder newDocumentBuilder = factory.newDocumentBuilder();
                    InputSource inputSource = new InputSource();
                    // The body is given as a character stream, so the parser reads the already
                    // decoded String and does not detect an encoding from bytes.
                    inputSource.setCharacterStream(new StringReader(response));
                    Document doc = newDocumentBuilder.parse(inputSource);
                    // A document-wide search that returns app elements at any depth, in document
                    // order.
                    NodeList nodeList = doc.getElementsByTagName("app");
                    ArrayList<AppInfo> fetchedApps = new ArrayList<>();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element e = (Element) nodeList.item(i);
                        AppInfo info = new AppInfo();
                        info.setName(getXmlText("name", e));
                        info.setUrl(getXmlText("url", e));
                        info.setImage(getXmlText("image", e));
                        fetchedApps.add(info);
                    }
                    switch (stage) {
                        case 0:
                            AppState.appList.clear();
                            ArrayList<AppInfo> filterApp = filterUnseen(fetchedApps);
                            // The filtered list is used only if it has at least four apps;
                            // otherwise every fetched app is kept. For example, 10 fetched with 3
                            // not installed stores all 10.
                            if (filterApp.size() >= 4) {
                                AppState.appList.addAll(filterApp);
                            } else {
                                AppState.appList.addAll(fetchedApps);
                            }
                            // stage is incremented before the next request, so the second response
                            // takes case 1.
                            stage++;
                            fetchApps(updateUrl);
                            break;
                        case 1:
                            AppState.updateAppList.clear();
                            AppState.updateAppList.addAll(filterUnseen(fetchedApps));
                            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);
                            // The adapter gets AppState.updateAppList itself, so a later clear or
                            // addAll on that list changes what the adapter shows.
                            AppsAdapter adapt = new AppsAdapter(getActivity(), AppState.updateAppList, screenWidth, screenHeight);
                            recyclerView.setAdapter(adapt);
                            loadingBar.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception je) {
                    je.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeout and no-connection errors change the UI; any other VolleyError
                // leaves the spinner showing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e("Error", " Volley Paersing Error " + error.getMessage());
                    loadingBar.setVisibility(View.GONE);
                    errorText.setText("some error happens..");
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        }
        );
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_moreapps, container, false);
    }

    /**
     * Records the screen size, shows the spinner and starts the catalog chain only when AppState
     * reports a network; otherwise it shows the error text straight away.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        this.loadingBar = view.findViewById(R.id.progress_loading);
        loadingBar.setVisibility(View.VISIBLE);
        this.errorText = (TextView) view.findViewById(R.id.nointernet_title);
        errorText.setVisibility(View.GONE);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        if (AppState.isNetworkAvailable(getActivity())) {
            fetchApps(appListUrl);
        } else {
            loadingBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    public class AppsAdapter extends RecyclerView.Adapter {

        private Context context;
        private List apps;
        private int screenWidth;
        private int screenHeight;

        public AppsAdapter(Context context, List appList, int width, int height) {
            this.apps = appList;
            this.context = context;
            this.screenWidth = width;
            this.screenHeight = height;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view =
                    LayoutInflater.from(
                            parent
                                    .getContext())
                            .inflate(
                                    R.layout.fragment2item_view, null);
            AppViewHolder pvh = new AppViewHolder(view);

            return pvh;
        }

        /**
         * The label comes from apps, and the icon url comes from AppState.updateAppList at the
         * same position, trimmed because XML text can carry surrounding whitespace.
         */
        public void bindApp(AppViewHolder holder, int pos) {

            holder.label.setText(((AppInfo) apps.get(pos)).getName());

            Glide.with(this.context).load(((AppInfo) AppState.updateAppList.get(pos)).getImage().trim()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.iconView);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            AppViewHolder phv = (AppViewHolder) holder;
            bindApp(phv, pos);
        }

        public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RelativeLayout mainLayout;
            CardView contentCard;
            public RelativeLayout imageLayout;
            public RelativeLayout titleLayout;
            public TextView label;
            public ImageView iconView;

            /**
             * All sizes come from the screen size; a 1080x1920 screen gives a 540x480 cell, a
             * 360x480 card, a 320x320 image area and a title height of 480-320 = 160, so the image
             * and title areas fill the card's height.
             */
            public AppViewHolder(View view) {
                super(view);
                mainLayout = (RelativeLayout) view.findViewById(R.id.main_lay);
                mainLayout.getLayoutParams().width = screenWidth / 2;
                mainLayout.getLayoutParams().height = screenHeight / 4;
                contentCard = (CardView) view.findViewById(R.id.content_card);
                contentCard.getLayoutParams().width = screenWidth / 3;
                contentCard.getLayoutParams().height = screenHeight / 4;
                // The click listener is set on the card only, so taps in the cell's margin around
                // it do nothing.
                contentCard.setOnClickListener(this);
                imageLayout = (RelativeLayout) view.findViewById(R.id.image_lay);
                imageLayout.getLayoutParams().width = screenHeight / 6;
                imageLayout.getLayoutParams().height = screenHeight / 6;
                titleLayout = (RelativeLayout) view.findViewById(R.id.title_lay);
                titleLayout.getLayoutParams().height = screenHeight / 4 - screenHeight / 6;
                label = view.findViewById(R.id.label);
                iconView = (ImageView) view.findViewById(R.id.image);
            }

            /**
             * Opens the trimmed url with ACTION_VIEW; if no installed app handles that URI,
             * startActivity throws ActivityNotFoundException.
             */
            @Override
            public void onClick(View v) {
                String url = ((AppInfo) apps.get(getPosition())).getUrl().trim();
                Log.e("url", "" + url);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }
}
