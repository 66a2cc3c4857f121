/*
 * Shows the activity_intro layout as a plain AppCompatActivity, without the BaseActivity helpers
 * the other account screens use; next and previous are layout click handlers whose bodies perform
 * no action.
 */
package com.drarito.loveislandfitness.activities.account;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.drarito.loveislandfitness.R;

public class IntroActivity extends AppCompatActivity
{
    private HorizontalScrollView scrollView;
    private LinearLayout pageControl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);
    }

    public void next(View view)
    {

    }

    public void previous(View view)
    {

    }
}
