/*
 * Lets the user pick a travel date and quantities for one product, shows the running total, and
 * hands an order URL to CompleteOrderInfoActivity. onCreate reads the intent flags and base unit
 * price, builds the views with four month calendars, computes the starting total, and then
 * requests the product's sale data. When that data arrives, any missing months are appended to the
 * pager, and every calendar gets a listener that copies the prices of the tapped sale day into the
 * price fields. A delayed handler message then marks the sale days once the pager has rebuilt its
 * pages. is_agegoods switches between adult/child pricing and per-unit pricing, and is_timegoods
 * decides whether a date is required before confirming.
 */
package com.solmetix.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.ProductSelectData;
import com.ralvibex.R;
import com.solmetix.travel.activity.personal.UserLoginActivity;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.fragment.CalendarFragment;
import com.solmetix.travel.model.DayRect;
import com.solmetix.travel.utility.CommenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductSelectActivity extends BaseActivity {
	
	private TextView					sel_month_tv;
	/**
	 * Page order of the ViewPager: the first four entries are the current month and the next
	 * three, and initCalendarView appends any further sale months after them.
	 */
	public ArrayList<CalendarFragment>	mFragments;
	private ImageButton					btn_back;
	private LinearLayout				ly_pp_price;
	private LinearLayout				ly_gs_price;
	private LinearLayout				ly_select_date;
	private LinearLayout				ly_p_count;
	private LinearLayout				ly_g_count;
	private ViewPager					mViewPager;
	private CalendarPagerAdapter		adapter;
	private TextView					goods_name_tv;
	private ImageView					goods_img;
	private TextView					adult_price_tv;
	private TextView					children_price_tv;
	private TextView					count_ad_tv;
	private TextView					count_cr_tv;	
	private TextView					count_bb_tv;
	private TextView					count_gs_tv;
	private TextView					sum_price_tv;
	private TextView					hint_tv;
	private ImageView					add_ad_iv;
	private ImageView					reduce_ad_iv;
	private ImageView					add_cr_iv;
	private ImageView					reduce_cr_iv;
	private ImageView					add_bb_iv;
	private ImageView					reduce_bb_iv;
	private ImageView					add_gs_iv;
	private ImageView					reduce_gs_iv;
	private Button						btn_confirm;
	/**
	 * Stays empty when the intent has no goods_id, and getOrderAddData then sends no request.
	 */
	private String						goods_id			= "";
	private String						goods_url			="";
	/**
	 * Holds the raw date_time string of the chosen sale day, or empty when none is chosen; it is
	 * cleared again when a day with a status other than 1 is picked.
	 */
	private String 						select_date			="";
	private String						is_agegoods			="";
	private String						is_timegoods		="";
	private String						base_code			= "";
	private TextView 					goods_price_tv;
	/**
	 * Parses each sale entry's date_time; an entry that fails to parse is skipped with a printed
	 * stack trace.
	 */
	private SimpleDateFormat			sdf					=new SimpleDateFormat("yyyy-MM-dd");
	private ProductSelectData			dataObj;
	/**
	 * Prices are kept as strings and parsed on every calculatePrice call; adult and child prices
	 * stay "0" until a sale day is picked.
	 */
	private String						price				="0";
	private String						price_children		="0";
	private String						price_gs			="0";
	private String						goods_name			="";
	private TextView					tv_common_title;
	
	/**
	 * Lower bounds enforced by the minus buttons: adults and goods never go below 1, children and
	 * babies never below 0.
	 */
	private int							ad_count			=1;
	private int							cr_count			=0;
	private int							bb_count			=0;
	private int							gs_count			=1;
	
	/**
	 * Last total from calculatePrice; confirm only proceeds while it is above zero.
	 */
	private float						sum_price			=0.0f;

	// Message 10 marks the sale days on the calendars once their views exist
	Handler								handler				=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 10:
				// obj is the same sale list that initCalendarView passed to obtainMessage.
				setCanSelectDay((ArrayList<ProductSelectData.ReturnData.SaleInfoClass>) msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_product_select);

		// onDestroy removes whatever sits at index 0, so this relies on this activity still being
		// first in the list when it is destroyed.
		app.activity_list.add(0, this);
		
		if (getIntent().hasExtra("goods_id"))
		{
			goods_id = getIntent().getStringExtra("goods_id");
		}
		if (getIntent().hasExtra("webpage"))
		{
			goods_url = getIntent().getStringExtra("webpage");
		}
		if (getIntent().hasExtra("is_agegoods"))
		{
			is_agegoods = getIntent().getStringExtra("is_agegoods");
		}
		if (getIntent().hasExtra("is_timegoods"))
		{
			is_timegoods = getIntent().getStringExtra("is_timegoods");
		}
		if (getIntent().hasExtra("gs_price"))
		{
			price_gs = getIntent().getStringExtra("gs_price");
			price_gs = CommenUtil.covertString(price_gs);
		}
		if (getIntent().hasExtra("base_code"))
		{
			base_code = getIntent().getStringExtra("base_code");
		}

		// initView must run first because calculatePrice writes to sum_price_tv; the total is
		// shown with the starting counts before any sale data arrives.
		initView();

		calculatePrice();

		getOrderAddData();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initView()
	{
		btn_back = (ImageButton) findViewById(R.id.btn_common_back);
		btn_back.setOnClickListener(this);
		mFragments = new ArrayList<CalendarFragment>();
		// Calendar.MONTH is zero-based while the fragments take 1-based months; with mMonth 10 the
		// four pages get 11, 12, 1 and 2 through the modulo wrap.
		int mMonth = Calendar.getInstance().get(Calendar.MONTH);
		int mYear = Calendar.getInstance().get(Calendar.YEAR);
		CalendarFragment calendar = new CalendarFragment(mMonth + 1);
		mFragments.add(calendar);
		CalendarFragment calendar2 = new CalendarFragment((mMonth + 1) % 12 + 1);
		mFragments.add(calendar2);
		CalendarFragment calendar3 = new CalendarFragment((mMonth + 2) % 12 + 1);
		mFragments.add(calendar3);
		CalendarFragment calendar4 = new CalendarFragment((mMonth + 3) % 12 + 1);
		mFragments.add(calendar4);

		ly_pp_price = (LinearLayout) findViewById(R.id.pp_price_ly);
		ly_gs_price = (LinearLayout) findViewById(R.id.gs_price_ly);
		
		ly_select_date = (LinearLayout) findViewById(R.id.date_select_ly);
		// Without the time flag the date section is hidden, and confirm also drops its date
		// requirement.
		if (!is_timegoods.equalsIgnoreCase("1"))
		{
			ly_select_date.setVisibility(View.GONE);
		}

		ly_p_count = (LinearLayout) findViewById(R.id.pepole_count_ly);
		ly_g_count=(LinearLayout) findViewById(R.id.goods_count_ly);
		
		goods_price_tv=(TextView) findViewById(R.id.gs_price_tv);
		goods_price_tv.setText(Html.fromHtml("<font color='#f08300'>单价 ￥"
				+ price_gs + "</font>"));

		// Age-based goods show adult/child counts and prices; everything else shows a single
		// quantity and unit price.
		if (!is_agegoods.equalsIgnoreCase("1"))
		{
			ly_p_count.setVisibility(View.GONE);
			ly_g_count.setVisibility(View.VISIBLE);
			ly_gs_price.setVisibility(View.VISIBLE);
			ly_pp_price.setVisibility(View.GONE);
		}
		else
		{
			ly_p_count.setVisibility(View.VISIBLE);
			ly_g_count.setVisibility(View.GONE);
			ly_gs_price.setVisibility(View.GONE);
			ly_pp_price.setVisibility(View.VISIBLE);
		}
		
		hint_tv=(TextView) findViewById(R.id.hint_tv);

		tv_common_title = (TextView) findViewById(R.id.tv_common_title);
		tv_common_title.setText("选择");
		
		mViewPager = (ViewPager) findViewById(R.id.date_select_viewpage);
		adapter = new CalendarPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// Keeps up to four pages on each side alive, so all four starting months stay created
		// together.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// A month number below the current month belongs to next year: with mMonth 10,
				// page month 2 is shown with mYear + 1.
				sel_month_tv.setText(Html.fromHtml("<font color='#f08300'>"
						+ mFragments.get(position).getMonth()
						+ "月</font>    " + (mFragments.get(position).getMonth() < mMonth + 1 ? mYear + 1 : mYear)));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		
		goods_name_tv=(TextView) findViewById(R.id.sel_goods_name_tv);
		goods_img=(ImageView) findViewById(R.id.sel_goods_iv);
		adult_price_tv=(TextView) findViewById(R.id.adult_price_tv);
		children_price_tv=(TextView) findViewById(R.id.children_price_tv);
		// Assigned after the page listener is set, which is fine because the listener reads the
		// field only when a page changes.
		sel_month_tv = (TextView) findViewById(R.id.sel_month_tv);
		String month_s = "<font color='#f08300'>" + (mMonth + 1)
				+ "月</font>    " + mYear;
		sel_month_tv.setText(Html.fromHtml(month_s));
		adult_price_tv.setText(Html.fromHtml("<font color='#f08300'>￥"+price+"</font>/成人"));
		children_price_tv.setText(Html.fromHtml("<font color='#f08300'>￥"+price_children+"</font>/儿童"));
		count_ad_tv=(TextView) findViewById(R.id.count_ad_tv);
		count_cr_tv=(TextView) findViewById(R.id.count_cr_tv);
		count_bb_tv=(TextView) findViewById(R.id.count_bb_tv);
		count_gs_tv=(TextView) findViewById(R.id.count_gs_tv);
		count_ad_tv.setText(""+ad_count);
		count_cr_tv.setText(""+cr_count);
		count_bb_tv.setText(""+bb_count);
		count_gs_tv.setText(""+gs_count);
		
		add_ad_iv=(ImageView) findViewById(R.id.add_ad_iv);
		add_ad_iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ad_count++;
				count_ad_tv.setText(""+ad_count);
				calculatePrice();
			}
		});
		reduce_ad_iv=(ImageView) findViewById(R.id.reduce_ad_iv);
		reduce_ad_iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ad_count--;
				if(ad_count<1)
				{
					ad_count=1;
				}
				count_ad_tv.setText(""+ad_count);
				calculatePrice();
			}
		});
		
		add_cr_iv=(ImageView) findViewById(R.id.add_cr_iv);
		add_cr_iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cr_count++;
				count_cr_tv.setText(""+cr_count);
				calculatePrice();
			}
		});
		reduce_cr_iv=(ImageView) findViewById(R.id.reduce_cr_iv);
		reduce_cr_iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cr_count--;
				if(cr_count<0)
				{
					cr_count=0;
				}
				count_cr_tv.setText(""+cr_count);
				calculatePrice();
			}
		});
		
		add_bb_iv=(ImageView) findViewById(R.id.add_bb_iv);
		add_bb_iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The baby count is not part of calculatePrice, so neither baby button
				// recalculates the total.
				bb_count++;
				count_bb_tv.setText(""+bb_count);
			}
		});
		reduce_bb_iv=(ImageView) findViewById(R.id.reduce_bb_iv);
		reduce_bb_iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bb_count--;
				if(bb_count<0)
				{
					bb_count=0;
				}
				count_bb_tv.setText(""+bb_count);
			}
		});
		
		add_gs_iv=(ImageView) findViewById(R.id.add_gs_iv);
		add_gs_iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gs_count++;
				count_gs_tv.setText(""+gs_count);
				calculatePrice();
			}
		});
		reduce_gs_iv=(ImageView) findViewById(R.id.reduce_gs_iv);
		reduce_gs_iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gs_count--;
				if(gs_count<1)
				{
					gs_count=1;
				}
				count_gs_tv.setText(""+gs_count);
				calculatePrice();
			}
		});
		
		sum_price_tv=(TextView) findViewById(R.id.sum_price_tv);
		
		btn_confirm =(Button) findViewById(R.id.commit_btn);
		btn_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without a logged-in user the order is not built and a dialog offers to open the
				// login screen.
				if(app.getUser_2()!=null)
				{
					// Requires a positive total and, for timed goods only, a chosen date; when
					// blocked, an empty date gets the date toast and otherwise the count toast is
					// shown.
					if(sum_price>0 && (select_date.length()>0 || !is_timegoods.equalsIgnoreCase("1")))
					{
						Intent intent = new Intent(ProductSelectActivity.this,
							CompleteOrderInfoActivity.class);
					String url="";
					if(is_agegoods.equalsIgnoreCase("1"))
					{
						try
						{
							// The goods name is URL-encoded as UTF-8; if encoding throws, url
							// stays empty and only the date may be appended later.
							url = goods_url + "?act=goods&goods_id=" + goods_id
								+ "&person=" + ad_count + "&kid=" + cr_count
								+ "&baby=" + bb_count+ "&price=" +sum_price+"&goodsName="+ URLEncoder.encode(goods_name, "utf-8") +"&user_id="+app.getUser_2().getMember_id();
						}
						catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
						intent.putExtra("ad_count", ""+ad_count);
					}
					else
					{
						try
						{
							// For per-unit goods the unit count is sent as person, and as the
							// ad_count extra, in place of the adult count.
							url = goods_url + "?act=goods&goods_id=" + goods_id
								+ "&person=" + gs_count + "&kid=" + cr_count
								+ "&baby=" + bb_count+ "&price=" +sum_price+"&goodsName="+ URLEncoder.encode(goods_name, "utf-8") +"&user_id="+app.getUser_2().getMember_id();
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						intent.putExtra("ad_count", ""+gs_count);
					}
					
					// Appended after the encoding step, so timed goods always carry the date even
					// if the base URL failed.
					if(is_timegoods.equalsIgnoreCase("1"))
					{
						url = url + "&date="+select_date;
					}
					
					intent.putExtra("url", url);
					intent.putExtra("date", select_date);
					intent.putExtra("cr_count", ""+cr_count);
					intent.putExtra("bb_count", ""+bb_count);
					intent.putExtra("goods_id", goods_id);
					intent.putExtra("base_code", base_code);
					
					// dataObj is null until the sale data request succeeds, in which case area and
					// country extras are simply left out.
					if(dataObj!=null)
					{
						intent.putExtra("area_id", dataObj.getReturnData().getC_area_id());
						intent.putExtra("country_id", dataObj.getReturnData().getCountry_id());
					}
					
					intent.putExtra("title", "信息");
					startActivity(intent);	
					}
					else
					{
						if(select_date.length()==0)
							showToast("请选择日期");
						else
							showToast("请选择人数");
					}
				}
				else
				{
					CommenUtil.showDialog(ProductSelectActivity.this, "去登陆?", "取消", "您需要先登陆才能购买产品", 
							new CommenUtil.OnDo() {
								@Override
								public void onDo() {
									Intent intent=new Intent(ProductSelectActivity.this,UserLoginActivity.class);
									startActivity(intent);
								}
							});
				}
			}
		});	
	}

	/**
	 * For age goods, 2 adults at "300" plus 1 child at "150" gives 750; otherwise 3 units at
	 * "99.5" gives 298.5. Float.parseFloat throws on a price string that is not numeric.
	 */
	private void calculatePrice()
	{
		float sum=0.0f;
		if(is_agegoods.equalsIgnoreCase("1"))
		{
			 sum=ad_count*Float.parseFloat(price)+cr_count*Float.parseFloat(price_children);
			 sum_price_tv.setText("总计："+CommenUtil.covertString(sum+""));
		}
		else
		{
			sum=gs_count*Float.parseFloat(price_gs);
			sum_price_tv.setText("总计："+CommenUtil.covertString(sum+""));
		}
		this.sum_price=sum;
	}
	
	private void getOrderAddData()
	{
		// Also guards against a null extra value; without an id no progress dialog is shown.
		if (goods_id != null && goods_id.length() > 0)
		{
			CommenUtil.showProgress(this, "加载中...请稍候！");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("goodsId", goods_id));

			ApiUtility.getOrderAdd("http://api.travelshop.example/goods/orderAdd", this, params,
					new NetTools.OnRequest<ProductSelectData>()
					{
						@Override
						public Class<?> getT()
						{
							return ProductSelectData.class;
						}

						@Override
						public void onTimeOut()
						{
							// Every callback path closes the progress dialog opened above.
							CommenUtil.closeProgress();
						}

						@Override
						public void onError(int exception_code,
								String exception_msg)
						{
							CommenUtil.closeProgress();
						}

						@Override
						public void onLog(String log)
						{
							Log.v("Dev-log", log);
						}

						@Override
						public void onSuccess(ProductSelectData obj)
						{
							CommenUtil.closeProgress();
							if (obj != null)
							{
								dataObj = obj;
								goods_name_tv.setText(obj.getReturnData().getGoods_name());
								goods_name=obj.getReturnData().getGoods_name();
								hint_tv.setText(obj.getReturnData().getAge_notes());
								
								// With no sale list, the calendars get no selection listener and
								// no marked days.
								if (obj.getReturnData().getSaleInfo() != null)
									initCalendarView(obj.getReturnData().getSaleInfo());
								Log.v("Dev-log", obj.getReturnData()
										.getGoods_commonid());
							}
						}
					});
		}
	}

	/**
	 * Months are compared by month number only, so a sale day in the same month of another year
	 * reuses the existing page.
	 */
	private void initCalendarView(ArrayList<ProductSelectData.ReturnData.SaleInfoClass> sale)
	{
		// Add a calendar page for every sale month not shown yet
		for (int i = 0; i < sale.size(); i++)
		{
			try
			{
				boolean hasAddMonth = false;
				Date date = sdf.parse(sale.get(i).getDate_time());
				for (int j = 0; j < mFragments.size(); j++)
				{
					if (date.getMonth() + 1 == mFragments.get(j).getMonth())
					{
						hasAddMonth = true;
					}
				}
				if (!hasAddMonth)
				{
					// New months are appended after the existing pages, so they appear in the
					// order the sale list first mentions them.
					CalendarFragment calendar = new CalendarFragment(date
							.getMonth() + 1);
					mFragments.add(calendar);
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		for (int k = 0; k < mFragments.size(); k++)
		{
			// Listeners are set only after the appending loop, so appended months get one too.
			mFragments.get(k).setOnSelectedDate(new CalendarFragment.OnSelectedDate()
			{
				public void onSelected(int month, int date,int status)
				{
					if(status==1)
					{
						if (dataObj != null
								&& dataObj.getReturnData() != null
								&& dataObj.getReturnData().getSaleInfo() != null)
						{
							for (int i = 0; i < dataObj.getReturnData()
									.getSaleInfo().size(); i++)
							{
								try
								{
									Date day = sdf.parse(dataObj.getReturnData()
											.getSaleInfo().get(i).getDate_time());
									// The tapped day is matched by month and day of month only; if
									// several entries match, the last one in the list wins.
									if (day.getMonth() + 1 == month
											&& day.getDate() == date)
									{
										select_date=dataObj.getReturnData()
											.getSaleInfo().get(i).getDate_time();
										price=CommenUtil.covertString(dataObj.getReturnData().getSaleInfo().get(i).getGoods_price());
										price_children=CommenUtil.covertString(dataObj.getReturnData().getSaleInfo().get(i).getGoods_child_price());
										// The per-unit price takes the same goods_price as the
										// adult price.
										price_gs=CommenUtil.covertString(dataObj.getReturnData().getSaleInfo().get(i).getGoods_price());
										adult_price_tv.setText(Html.fromHtml("<font color='#f08300'>￥"+price+"</font>/成人"));
										children_price_tv.setText(Html.fromHtml("<font color='#f08300'>￥"+price_children+"</font>/儿童"));
										goods_price_tv.setText(Html.fromHtml("<font color='#f08300'>单价 ￥"
												+ price_gs + "</font>"));
									}
								}
								catch (ParseException e)
								{
									e.printStackTrace();
								}
							}

						}
					}
					else
					{
						select_date="";
						price="0";
						price_children="0";
						adult_price_tv.setText(Html.fromHtml("<font color='#f08300'>￥"+price+"</font>/成人"));
						children_price_tv.setText(Html.fromHtml("<font color='#f08300'>￥"+price_children+"</font>/儿童"));
					}
					// Runs for both branches, so clearing the selection also drops the age-based
					// total to zero.
					calculatePrice();
				}
			});
		}
		// Together with POSITION_NONE in the adapter, this makes the pager rebuild every page,
		// including the appended months.
		adapter.notifyDataSetChanged();
		// The 500 ms delay gives the rebuilt fragments time to be created before setCanSelectDay
		// adds day cells to them; onDestroy removes the pending message.
		handler.sendMessageDelayed(handler.obtainMessage(10, sale), 500);
	}

	/**
	 * Adds one DayRect per sale entry to every page whose month number matches, with the stock
	 * count attached to the day.
	 */
	private void setCanSelectDay(ArrayList<ProductSelectData.ReturnData.SaleInfoClass> sale)
	{
		for (int i = 0; i < sale.size(); i++)
		{
			try
			{
				Date date = sdf.parse(sale.get(i).getDate_time());
				for (int j = 0; j < mFragments.size(); j++)
				{
					if (date.getMonth() + 1 == mFragments.get(j).getMonth())
					{
						if(sale.get(i).getStock_num()==null)
						{
							// A missing stock count is written back as "0" on the shared sale
							// object, so later readers of dataObj see it too.
							sale.get(i).setStock_num("0");
						}
						DayRect d=mFragments.get(j).newDayRect(date.getDate(),Integer.parseInt(sale.get(i).getStock_num()));
						mFragments.get(j).addCanDay(d);
					}
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		ApiUtility.stopRequest();
		// Removing the pending message keeps setCanSelectDay from running after mFragments is set
		// to null on the next line.
		handler.removeMessages(10);
		mFragments.clear();
		mFragments = null;
		if (app.activity_list.size() > 0)
		{
			app.activity_list.remove(0);
		}
		super.onDestroy();
	}

	private class CalendarPagerAdapter extends FragmentStatePagerAdapter
	{
		public CalendarPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position)
		{
			return mFragments.get(position);
		}

		@Override
		public int getCount()
		{
			return mFragments.size();
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Treating every page as changed is what lets notifyDataSetChanged show months
			// appended to mFragments.
			return POSITION_NONE;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// btn_back was registered with this activity as its listener in initView.
			case R.id.btn_common_back:
				finish();
			break;
		}
	}
}
