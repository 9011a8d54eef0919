/*
 * Lists every configured site as a row in a vertical RecyclerView. The constructor parses
 * MainActivity.fullConfig into Site objects, so that static must already be set when the fragment
 * is created. onCreateView inflates the layout, attaches a linear layout manager and then calls
 * populateList. populateList attaches an ItemAdapter over items and copies each Site's name,
 * description, start URL, id and image into a new ListItem.
 */
package com.evsalin;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalin.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used to display the titles/logos list
 */
public class FragmentList extends Fragment {
    /**
     * The fragment's RecyclerView, showing the list of sites.
     */
    private RecyclerView recyclerView;
    /**
     * The recyclerView's adapter used to display data
     * @see ItemAdapter
     */
    private ItemAdapter adapter;
    /**
     * A list of {@link ListItem}, used to populate the {@link ItemAdapter}
     */
    private List items = new ArrayList();
    /**
     * Raw list of Site objects built from the stored configuration. Elements are cast to Site when
     * read.
     */
    List jsonItems;
    /**
     * Populates the recycler view with data from {@link MainActivity#fullConfig}
     */
    public void populateList(){

        adapter = new ItemAdapter(getActivity(), items);
        // The adapter is created over the items list and attached before the loop fills that list.
        recyclerView.setAdapter(adapter);

        //Populate items with data
        for(int i=0;i<jsonItems.size();i++){

            ListItem item = new ListItem();
            item.setTitle(((Site) jsonItems.get(i)).name);
            item.setDescription(((Site) jsonItems.get(i)).description);
            item.setUrl(((Site) jsonItems.get(i)).startingLocation);
            item.setId(((Site) jsonItems.get(i)).id);
            item.setThumbnail(((Site) jsonItems.get(i)).image);

            items.add(item);
        }
    }
    /**
     * Constructor
     * Initializes {@link #jsonItems}
     */
    public FragmentList(){
        // The configuration is parsed at construction time, so a change to MainActivity.fullConfig
        // after this point does not affect an existing fragment.
        jsonItems = new SiteList(MainActivity.fullConfig).sites;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Fetch layout id
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        // populateList needs recyclerView, so it can only run after the view has been inflated and
        // the layout manager set.
        populateList();
        return rootView;
    }
}
