/*
 * Steps through eight tutorial images, advancing one image per tap. Tapping past the last image or
 * pressing skip closes the screen without animation, stores a "1" flag under
 * "is_show_dinghuo_guide" in "HPT_Config", and reports the exit to Sensor with "2" for reaching
 * the end or "1" for skipping.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.Sensor;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.util.KSPreference;

@Header(cText="订货小教程", usable=false)
public class CourseActivity extends HptBaseActivity implements View.OnClickListener{

    @Id(R.id.course_skip)
    private ImageView skipButton;
    @Id(R.id.course_imageview)
    private ImageView imageView;
    
    /**
     * Index into guideImages; set to 0 in onCreate and raised by one on each image tap.
     */
    private int currentIndex;
    private int[] guideImages = {R.drawable.course1, R.drawable.course2, R.drawable.course3, R.drawable.course4,
    		R.drawable.course5,R.drawable.course6,R.drawable.course7,R.drawable.course8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        currentIndex = 0;
        
        skipButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        
        showCurrentGuide();
    }

    private void showCurrentGuide() {
    	// Example: on the eighth image the index is 7; the next tap makes it 8, which is past
    	// length-1, so the guide ends.
    	if (currentIndex > guideImages.length-1) {
    		finishGuide();
    		//引导页面跳出
			Sensor.trackCourseExit(this,"2");
    	} else {
    		int resId = guideImages[currentIndex];
    		imageView.setImageResource(resId);
    	}
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_skip:
                finishGuide();
				//轻按跳过
				Sensor.trackCourseExit(this,"1");
                break;
            case R.id.course_imageview:
            	currentIndex++;
            	showCurrentGuide();
                break;
        }
    }
    
    /**
     * Both exit paths come here, so the preference flag is written whichever way the guide ends.
     */
    public void finishGuide() {
        noAnimFinish();
        KSPreference.putValue(this, "HPT_Config", 
        		"is_show_dinghuo_guide", "1");
	}

}
