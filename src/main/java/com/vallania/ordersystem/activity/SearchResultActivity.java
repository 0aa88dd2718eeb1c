/*
 * Lists goods matching a search code passed in the intent. onCreate attaches an empty
 * GoodListAdapter2 and then makes one ApiClient.searchGoods request, whose parsed GoodContent list
 * fills the adapter.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.GoodListAdapter2;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.GoodContent;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

/**
 * 
 * 搜索结果界面
 * 
 */

@Animation
@Header(cText = "搜索结果")
public class SearchResultActivity extends HptBaseActivity

{
    /**
     * Intent key for the code to search; if the extra is absent, null is passed to the request.
     */
    public static final String searchCodeExtra = "search_code";

    @Id(R.id.search_result_list)
    private ListView resultList;

    private GoodListAdapter2 resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        resultAdapter = new GoodListAdapter2(this);

        resultList.setAdapter(resultAdapter);

        loadResults();
    }

    /**
     * 加载搜索结果
     */
    private void loadResults()
    {
        final String searchCode = getIntent().getStringExtra(searchCodeExtra);
        // The request is made once per onCreate; nothing here pages or refreshes the results.
        ApiClient.getInstance().searchGoods(this, true, searchCode, true, 1, 0, 1, new HttpServer.HttpResponse()
        {

            @Override
            public void onSucceed(int code, String response)
            {
                ParseResult result = JsonParser.parse(response, "content");
                // A nonzero status from JsonParser shows the server text and leaves the list
                // empty.
                if (result.status != 0)
                    showToast(result.msg);
                else
                {
                    GoodContent content = JSON.parseObject(result.json, GoodContent.class);
                    // A null list leaves the adapter as created in onCreate, so the list stays
                    // empty.
                    if (content.list != null)
                    {
                        resultAdapter.setList(content.list);
                    }
                }
            }

            @Override
            public void onFailed(int code, String response)
            {
                // A network failure only shows the response text; no retry is made.
                showToast(response);
            }
        });
    }
}
