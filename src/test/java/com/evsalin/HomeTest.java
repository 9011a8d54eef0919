/*
 * Robolectric tests of MainActivity and AboutActivity, built from the configuration the launcher
 * saves in setUp. They cover the site list's rows, texts and tap, the share and about menu items,
 * and AboutActivity rendering the HTML it receives.
 */
package com.evsalin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.evsalin.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Runs the launcher to completion so FULLCONFIG is saved before MainActivity reads it.
        StandIn.startSplash();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listShowsSitesInOrderAndTapOpensSite() {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.fragment_list);
        // RecyclerView creates view holders only after measure and layout; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Expected title and description for positions 0 and 1, in the order of the
        // configuration's data.arr.
        String[][] expected = {{"Faqja e parë", "Filma me titra shqip"}, {"Faqja e dytë", "Seriale me titra shqip"}};
        for (int i = 0; i < expected.length; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(expected[i][0], ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.itemView.findViewById(R.id.description)).getText().toString());
        }

        // Tapping the second row starts WebViewAct with that site's url, title and ID 2 as extras.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), open.getComponent().getClassName());
        assertEquals(StandIn.SERVER + "/site/page.html", open.getStringExtra("url"));
        assertEquals("Faqja e dytë", open.getStringExtra("title"));
        assertEquals(2, open.getIntExtra("ID", 0));
    }

    @Test
    public void menuSharesAndOpensAboutPages() {
        // Share goes through a chooser that wraps an ACTION_SEND intent, whose subject is checked.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Shfleto - Filma me titra shqip", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Parallel arrays: each menu item must open AboutActivity with the matching TITLE and the
        // matching HTML field of home.config.
        int[] items = {R.id.action_about, R.id.action_contact, R.id.action_aboutEnglish};
        String[] titles = {"Për Shfleto", "Na kontaktoni", "About Shfleto"};
        String[] pages = {home.config.aboutHtml, home.config.contactPageHtml, home.config.aboutEnglishHtml};
        for (int i = 0; i < items.length; i++) {
            home.onOptionsItemSelected(new RoboMenuItem(items[i]));
            Intent about = shadowOf(home).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            assertEquals(titles[i], about.getStringExtra("TITLE"));
            assertEquals(pages[i], about.getStringExtra("HTML"));
        }
        // Pins the contact page to the exact text the config server returns.
        assertEquals("<h3>Na kontaktoni</h3><p>Shkruani në adresën e faqes.</p>", home.config.contactPageHtml);
    }

    @Test
    public void aboutPageShowsGivenHtmlUnderItsTitle() {
        Intent intent = new Intent(home, AboutActivity.class).putExtra("TITLE", "Për Shfleto").putExtra("HTML", "<p>Tekst</p>");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        assertEquals("Për Shfleto", about.getTitle().toString());
        // AboutActivity loads the given HTML into the WWView WebView through loadDataWithBaseURL.
        WebView view = (WebView) about.findViewById(R.id.WWView);
        assertEquals("<p>Tekst</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
    }
}
