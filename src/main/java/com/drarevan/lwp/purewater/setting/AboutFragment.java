/*
 * Shows an about screen whose mail text view opens an email app chooser, and sends a screen view
 * to analytics when MyTab.analyticsEnabled is set. onCreateView only inflates the layout; onStart
 * does the rest, so the tap handler and chooser title are set again on every start. onStart also
 * asks MyTab to turn ads on, and onStop asks it to turn them off.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

public class AboutFragment extends Fragment {
     
    private View rootView;
 
    private String mailChooserTitle;

    public static boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Kept so onStart can find the mail view, which means onCreateView must run before
    	// onStart.
    	rootView = inflater.inflate(R.layout.fragment3, container, false);
        return rootView;
    }
 
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
     
    
    @Override
    public void onStart() {
        // Analytics is optional: when the flag is off, no tracker is created and no hit is sent.
        if (MyTab.analyticsEnabled) {
            AnalyticsSampleApp application = (AnalyticsSampleApp)getActivity().getApplication();
            com.google.android.gms.analytics.Tracker t =
                application.getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
            t.setScreenName("AboutFragment");

            t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }

        // Read in onStart because getString needs an attached fragment; the click handler reads
        // this field when a tap happens.
        mailChooserTitle = getString(R.string.choose_email_client);
        // Static flag shared by every instance; it is set here in onStart() and never cleared in this
        // class.
        isVisible = true;
        // Paired with updateAds(false) in onStop(), so ads follow this screen's visibility.
        MyTab.updateAds(true);
        TextView mail = (TextView) rootView.findViewById(R.id.mail);
        mail.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the targets to apps that handle mailto,
                // and the chooser asks for one on each tap.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "helpdesk@support.example", null));
                startActivity(Intent.createChooser(i, mailChooserTitle));
            }
        });
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        MyTab.updateAds(false);
    }
}
