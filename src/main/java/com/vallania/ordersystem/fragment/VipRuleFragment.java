/*
 * Tab fragment that shows a rules page. Once its activity is created, the web view loads a fixed
 * address through loadUrlWithParams. Its strategy class does nothing when run.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallania.core.IStrategy;
import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.view.HptWebView;
import com.kz.android.annotation.Id;

public class VipRuleFragment extends KBaseTabFragment
{
  @Id(R.id.rule_webview)
  private HptWebView ruleWebView;

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_rule, null);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.ruleWebView.loadUrlWithParams("https://activity.shop.example/user/rules");
  }

  public class EmptyRuleStrategy
    implements IStrategy
  {
    public EmptyRuleStrategy()
    {
    }

    /**
     * The body is empty, so running this strategy leaves the page as it is.
     */
    @Override
    public void operate()
    {
    }
  }
}
