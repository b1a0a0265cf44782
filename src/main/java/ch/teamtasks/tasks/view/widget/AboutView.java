/*
 * About screen whose text views are looked up once inflation finishes; the version text is filled
 * at that point from the package's version name and a changelog string through a format resource,
 * and the other text views are exposed through getters for callers to fill.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ViewIds;
import unnamed.StringIds;

public class AboutView extends RelativeLayout 
{
    private TextView authorText;
    private TextView copyrightText;
    private TextView versionText;
    private TextView websiteText;
    private TextView emailText;

    public AboutView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.versionText = this.findViewById(ViewIds.versionText);
        this.websiteText = this.findViewById(ViewIds.websiteText);
        this.authorText = this.findViewById(ViewIds.authorText);
        this.copyrightText = this.findViewById(ViewIds.copyrightText);
        this.emailText = this.findViewById(ViewIds.emailText);

        String version = getVersion();
        String changelog = this.getResources().getString(StringIds.changelog);
        // The format string receives the version name first and the changelog second.
        String title = this.getResources().getString(StringIds.versionFormat, version, changelog);
        this.versionText.setText(title);
    }
    
    public final TextView getAuthorText()
    {
    	return this.authorText;
    }

    public final TextView getCopyrightText() 
    {
    	return this.copyrightText;
    }

    public final TextView getWebsiteText() 
    {
    	return this.websiteText;
    }

    public final TextView getEmailText() 
    {
    	return this.emailText;
    }
    
    private String getVersion()
    {
        // Stays empty if the package lookup fails, so the title is still formatted, just without a
        // version.
        String version = "";

        try 
        {
            // Looks up this app's own package with no extra flags, only to read versionName.
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version = pi.versionName;
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
        }

        return version;
    }
}
