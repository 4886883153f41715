/*
 * Loads one tab's news records from the local tab store, sorts them newest first, groups them by
 * their comma-separated categories and shows them in a list with an optional category picker and a
 * text search. onCreate parses the stored JSON and may open a requested record at once.
 * onCreateView inflates the layout and calls initUI, which builds the category map and then calls
 * bindControls to wire the listeners. The category map, the selected category and the current
 * adapter are shared by the picker, the search box and the row click handler. A detail page is
 * opened by posting a message with an argument bundle to the holder activity's handler.
 */
package app.news.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.customize.ItemListAdapter;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.navigation.LayoutType;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import app.config.DataManager;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * <h1>NewsListFragment</h1> NewsListFragment is a fragment that is used to show the list of news of a tab
 */
public class NewsListFragment extends HolderPageFragment {
	// News List
	ListView newsList;
	// List of News
	private ArrayList<NewsDataModel> newsData = null;
	// User Interface Items
	private EditText searchField;
	// News Item adapter
	private ItemListAdapter adapter;
	// Root view of layout
	private View rootView;
	// HomeTab Data
	private HomeTabData tabData;
	// Id of the news record to open on start.
    private String recordId;

	/**
	 * Maps each category name to its news items. The "all" key holds the newsData list itself, and
	 * an item with several categories appears in several lists.
	 */
	private HashMap<String, ArrayList<NewsDataModel>> newsByCategory ;
	/**
	 * Picker order: "all" at index 0, then every other key sorted case-insensitively.
	 */
	private ArrayList<String> categories;
	/**
	 * Category whose list the search runs over; clearing the search resets it to "all".
	 */
	private String selectedCategory;

	/**
	 * Needs rootView already inflated and newsData already filled by onCreate, so it runs from
	 * onCreateView.
	 */
	private void initUI() {
		newsList = rootView.findViewById(R.id.news_list);
		newsList.setSelector(Utility.getSelector(((HolderActivity) getActivity()),
                "00000000"));
		// newsData stays null when parsing in onCreate failed; an empty list keeps the loops and
		// the adapter below working.
		if(newsData == null) {
			newsData = new ArrayList<NewsDataModel>();
		}
		
		// The search bar is hidden when there are fewer than five items.
		if(newsData.size() < 5) {
			LinearLayout searchLl = rootView.findViewById(R.id.LinearLayout_searchParent);
			searchLl.setVisibility(View.GONE);
		}
		newsByCategory = new HashMap<String, ArrayList<NewsDataModel>>();
		newsByCategory.put(getString(R.string.all), newsData);
		for(int i =0; i<newsData.size(); i++){
			// Only the whole category string is trimmed before splitting, so " Sports,Local "
			// gives "Sports" and "Local", while "A, B" gives "A" and " B" with its leading space
			// kept.
			List<String> list = Arrays.asList(newsData.get(i).getCategory().trim().split(","));
			for(int j = 0; j<list.size(); j++){
				ArrayList<NewsDataModel> newsDataArr;
				// Get-or-create: a new key gets a fresh list, and putting an existing key back
				// stores the same list again.
				if(newsByCategory.containsKey(list.get(j))){
					newsDataArr = newsByCategory.get(list.get(j));
				} else {
					newsDataArr = new ArrayList<NewsDataModel>();
				}
				newsDataArr.add(newsData.get(i));
				newsByCategory.put(list.get(j), newsDataArr);

			}
		}
		categories = new ArrayList<String>();
		categories.add(getString(R.string.all));

		// The key set includes the "all" key, which is removed here because it was already added
		// at index 0.
		ArrayList<String> categoryList = new ArrayList<String>(newsByCategory.keySet());
		if(categoryList.contains(getString(R.string.all))){
			categoryList.remove(getString(R.string.all));
		}

		categoryList = sortCategories(categoryList);
		// Inserting at index 1 keeps "all" first, which the picker, the search reset and the
		// no-picker branch rely on.
		categories.addAll(1,categoryList);
		bindControls();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Getting Arguments
		Bundle extras = getArguments();
		if (extras != null) {
			// Reading HOME_TAB_DATA data parcelable from extras
			tabData = extras.getParcelable("HOME_TAB_DATA");
		}

		// The store is opened before this tab's JSON is read. Parse or sort errors are caught and
		// printed, which can leave newsData null for initUI to replace.
		DataManager dm = DataManager.getInstance();
		dm.open();
		try {
			newsData = app.getJsonParser().setNewsData(new JSONArray(dm.getTabStore().getTabJson(tabData.get_id())));
			sortNewsByDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // This runs after the sort, so the record is looked up in the loaded list and its detail
        // page is requested straight away.
        if(getArguments().containsKey("record_id")) {
            recordId = getArguments().getString("record_id");
            openRecordById();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating news list layout
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
		// The background image is chosen by this tab's id.
		mActivity.setBackgroundImage(tabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
		initUI();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// While the list is empty, each resume shows a non-cancelable dialog titled with the tab's
		// custom name, but only when the fragment is added, visible and not being removed.
		if(newsData==null || newsData.size() == 0) {
			
			if (!isRemoving() && isVisible() && isAdded()) {
                new AlertDialog.Builder( getActivity() ).setTitle( tabData.getTabCustomName() ).setCancelable( false )
                        .setMessage( R.string.no_content_found )
                        .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int which ) {
                                dialog.dismiss();
                            }
                        } ).show();
			}
		}

	}

	/**
	 * Each call builds a new adapter, so the picker, the search and the search reset all rebuild
	 * the list. Items are copied into an ITypeData list because that is the type the adapter
	 * takes.
	 */
	private void showNews(final ArrayList<NewsDataModel> list ){
		ArrayList<ITypeData> iTypeDataArrayList = new ArrayList<ITypeData>();
		iTypeDataArrayList.addAll(list);

		adapter = new ItemListAdapter(iTypeDataArrayList, getActivity());
		adapter.setItemViewBinder(new ItemListAdapter.ItemViewBinder() {

			// These fields are looked up again in every bindView call, so they only ever refer to
			// the row being bound.
			ImageView thumbView;
			TextView titleView, contentView, timeView;

			@Override
			public View createView(Context context, ItemListAdapter.ItemContainer container) {
				return getActivity().getLayoutInflater().inflate(R.layout.news_list_item, container);

			}

			@Override
			public void bindView(View view, ITypeData defaultData, int position) {
				thumbView = view
						.findViewById(R.id.ImageView_newsThumb);
				titleView = view
						.findViewById(R.id.TextView_newsTitle);
				contentView = view
						.findViewById(R.id.TextView_newsContent);
				timeView = view
						.findViewById(R.id.TextView_newsTime);

				NewsDataModel ndm = (NewsDataModel) defaultData;

				// The list transparency, a fraction, becomes a two-hex-digit alpha prefix capped at
				// 255. For example, "0.5" gives 127, so the colour is "#7f" followed by the row
				// colour, and 0.05 gives "0c". parseColor reads eight hex digits as AARRGGBB, so
				// each row colour must be six hex digits.
				float localPercentage = Float.parseFloat(app.getSecondaryDataHelper().getSectionTheme()
						.getTransparency()) * 255;
				// A transparency above 1.0 would give an alpha above 255, which is more than two
				// hex digits.
				if (localPercentage > 255) {
					localPercentage = 255;
				}

				String localAlphaVals = localPercentage < 16 ? "0"
						+ Integer.toHexString((int) localPercentage) : Integer.toHexString((int) localPercentage);

				if (localAlphaVals.length() > 2) {
					localAlphaVals = localAlphaVals.substring(0, 1);
				} else if (localAlphaVals.length() == 1) {
					localAlphaVals += "0";
				}
				int localBgColors[] = {
						Color.parseColor("#" + localAlphaVals
								+ app.getSecondaryDataHelper().getSectionTheme().getList_even_row_color()),
						Color.parseColor("#" + localAlphaVals
								+ app.getSecondaryDataHelper().getSectionTheme().getList_odd_row_color()) };

				// Rows alternate by position: position 4 takes the even-row colour, and position 3
				// (3 % 2 = 1) takes the odd-row colour.
				view.setBackgroundColor(localBgColors[position
						% localBgColors.length]);

				titleView.setTextColor(Color.parseColor("#"
						+ app.getSecondaryDataHelper().getSectionTheme().getList_text_color()));
				contentView.setTextColor(Color.parseColor("#"
						+ app.getSecondaryDataHelper().getSectionTheme().getList_text_color()));
				timeView.setTextColor(Color.parseColor("#"
						+ app.getSecondaryDataHelper().getSectionTheme().getList_text_color()));
				String thumbId = ndm.getImg();
				// A missing image is a null value, the literal text "null" in any case, or an
				// empty string; all three show the no-image drawable.
				if (thumbId == null || thumbId.equalsIgnoreCase("null")
						|| thumbId.equalsIgnoreCase("")) {
					thumbView.setBackground(app.getNoImageDrawable());
				} else {
					// A 60 by 60 square thumbnail is requested. Glide is bound to this fragment,
					// so the load follows its lifecycle, and the same logo serves as placeholder
					// and error image.
					String url = Utility.getSquareImageThumbPhotoURL( thumbId, 60, 60);
					RequestBuilder<Drawable> requestBuilder = Glide.with( NewsListFragment.this ).load( url );
					RequestOptions options = new RequestOptions()
							.placeholder( R.drawable.no_image_logo )
							.error( R.drawable.no_image_logo )
							.diskCacheStrategy( DiskCacheStrategy.ALL );
					requestBuilder.apply( options );
					requestBuilder.into( thumbView );
				}

				titleView.setText(ndm.getTitle());

				// The date text goes through Utility.convertDate with the pattern "MMM dd,yyyy".
				timeView.setText(""
						+ Utility.convertDate(ndm.getDate(),
								"MMM dd,yyyy"));

				String content = ndm.getContent();
				// "</br>" becomes a newline before the tag-stripping regex runs, so those breaks
				// survive. For example, "<b>Hi</b></br>there" becomes "Hi\nthere".
				content = content.replaceAll("</br>", "\n");
				content = content.replaceAll("\\<[^>]*>", "");
				// The preview is cut to the first 200 characters of the stripped text.
				contentView.setText(content.length() > 200 ? content.substring(
						0, 200) : content);

			}
		});
		newsList.setAdapter(adapter);
	}

	
	/**
	 * Used This Method for Initialize UIs.
	 */
	private void bindControls() {
		// Wires the search box, the category picker, the search close button and row taps, and
		// shows the first list.
		searchField = rootView
				.findViewById(R.id.EditText_search);

		// The soft keyboard is hidden whenever the search box loses focus.
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				
			}
		});
		
		final LinearLayout spinnerLayout = rootView.findViewById(R.id.LinearLayout_spinnerParent);

		// The count includes "all", so the picker appears only with at least two real categories.
		// Items tagged only "Sports" give ["all", "Sports"], size 2, and no picker.
		if (categories.size() >= 3){
			selectedCategory = categories.get(0);
			spinnerLayout.setVisibility(View.VISIBLE);
			((ImageView) rootView.findViewById(R.id.spinnerlogo)).getBackground().setColorFilter(Color.parseColor("#d33605"), PorterDuff.Mode.SRC_ATOP);
			showNews(newsByCategory.get(categories.get(0)));
			spinnerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					// The items array has the same indexes as categories, so index i picks both
					// the label shown and the key used for lookup.
					final CharSequence[] items = categories.toArray(new CharSequence[categories.size()]);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.select_category))
							.setItems(items,new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialogInterface , int i ) {
							((TextView)rootView.findViewById(R.id.spinnerLocationsTV)).setText(items[i] );
							selectedCategory = categories.get(i);
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							// Only the left-slider layout toggles the soft keyboard after a
							// category is chosen.
							if (AppConstants.LAYOUT_TYPE == LayoutType.LEFT_SLIDER)
								imm.toggleSoftInputFromWindow(searchField.getApplicationWindowToken(),
										InputMethodManager.SHOW_IMPLICIT, 0);

							showNews(newsByCategory.get(categories.get(i)));

							dialogInterface.dismiss();
						}
					});

					builder.create().show();

				}
			});
		} else {
			// Without a picker, the list always shows the "all" entry.
			selectedCategory = categories.get(0);
			showNews(newsByCategory.get(selectedCategory));
		}

		final ImageView searchClose = rootView
				.findViewById(R.id.ImageView_searchClose);
		// The button does two jobs: with an empty field it toggles the keyboard so the user can
		// type. Otherwise it hides the keyboard, clears the text, resets the category to "all" and
		// shows the full list.
		searchClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchField.getText().toString().trim().length() == 0) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInputFromWindow(
							searchField.getApplicationWindowToken(),
							InputMethodManager.SHOW_IMPLICIT, 0);
				} else {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchField.getWindowToken(),
							0);
					selectedCategory = categories.get(0);
					searchField.setText("");
					showNews(newsByCategory.get(selectedCategory));
				}
			}
		});

		searchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The icon shows search when the trimmed text is empty and delete otherwise,
				// matching the two jobs of the click handler.
				if (searchField.getText().toString().trim().length() == 0) {
					searchClose.setImageResource(R.drawable.search_icon_light);
				} else {
					searchClose.setImageResource(R.drawable.delete_icon);
				}

			}
		});

		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
											KeyEvent event) {
						// Only IME_NULL, the code sent for the Enter key, runs a search. Other
						// actions return false so the default handling still applies.
						if (actionId == EditorInfo.IME_NULL) {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									searchField.getWindowToken(), 0);

							ArrayList<NewsDataModel> titleMatchList = new ArrayList<NewsDataModel>();
							ArrayList<NewsDataModel> descriptionMatchList = new ArrayList<NewsDataModel>();
							ArrayList<NewsDataModel> finalList = new ArrayList<NewsDataModel>();
							// The search covers only the selected category's list, not every item.
							ArrayList<NewsDataModel> fullList = newsByCategory.get(selectedCategory);
							String query = searchField.getText().toString().trim();
							if (query.length() == 0) {
								showNews(fullList);
							} else {
								((Logger) null).logInfo(getClass().getSimpleName(), "Query : " + query);
								// Title matches win: an item matching both title and content goes
								// only into the title list, so nothing is listed twice. Each group
								// keeps the newest-first order of the source list.
								for (int i = 0; i < fullList.size(); i++) {
									if (fullList
											.get(i)
											.getTitle()
											.trim()
											.toLowerCase(
													Locale.getDefault())
											.contains(
													query.trim()
															.toLowerCase(
																	Locale.getDefault())))
										titleMatchList.add(fullList.get(i));
									else if (fullList
											.get(i)
											.getContent()
											.trim()
											.toLowerCase(
													Locale.getDefault())
											.contains(
													query.trim()
															.toLowerCase(
																	Locale.getDefault())))
										descriptionMatchList.add(fullList
												.get(i));
								}

								finalList.addAll(titleMatchList);
								// Inserting at titleMatchList.size() appends the content matches
								// after the titles. With 2 title matches and 3 content matches,
								// positions 0 to 1 are titles and 2 to 4 are content.
								finalList.addAll(titleMatchList.size(),
										descriptionMatchList);
								// With no match, a toast is shown and the list already on screen
								// stays.
								if(finalList.size()==0) {
									Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
								} else
									showNews(finalList);
							}

							return true;
						}
						return false;
					}
				});

		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row is tinted with the top bar's background colour.
				view.setBackgroundColor(Color.parseColor("#"
						+ app.getSecondaryDataHelper().getTopBarTheme().getBackground_color()));
				// The item comes from the current adapter, so the position indexes whatever
				// filtered list is on screen.
				NewsDataModel ndm = (NewsDataModel) adapter
						.getItem(position);

				// The bundle carries the tab data, the detail fragment's class name and the chosen
				// record; the holder activity's handler performs the navigation.
				Message msg = new Message();
				msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle args = new Bundle();
				args.putParcelable("HOME_TAB_DATA", tabData);
				args.putString("PROPERTY_FRAGMENT_NAME",
						NewsDetailFragment.class.getName());

				args.putParcelable(
						"DATA_BUNDLE_NEWS_DETAILS", ndm);
				msg.obj = (Object) args;
				((HolderActivity) getActivity()).messageHandler
						.sendMessage(msg);

			}
		});
	}

	/**
	 * record_id must be a decimal integer string, or Integer.parseInt throws
	 * NumberFormatException, which is not caught here. The loop does not stop at a match, so every
	 * record with that id posts a message.
	 */
	private void openRecordById() {
		for(int i=0; i<newsData.size(); i++) {
			if(newsData.get(i).getId()==Integer.parseInt(recordId)) {
                NewsDataModel newsDataModel = newsData.get(i);
                Message msg = new Message();
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle args = new Bundle();
                args.putParcelable( "HOME_TAB_DATA", tabData );
                args.putString( "PROPERTY_FRAGMENT_NAME",
                        NewsDetailFragment.class.getName() );

                args.putParcelable(
                        "DATA_BUNDLE_NEWS_DETAILS", newsDataModel );
                msg.obj = (Object) args;
                mActivity.messageHandler
                        .sendMessage( msg );
            }
        }
    }
	
	/**
	 * This method sort the news by date.
	 */
	protected void sortNewsByDate() {
		// Dates are parsed from numeric strings and compared right-to-left, which sorts in
		// descending order: dates 100 and 200 put 200 first. A non-numeric date throws, and
		// onCreate's catch handles it.
		Collections.sort(newsData, new Comparator<NewsDataModel>() {
			// Sorting News by date.
			@Override
			public int compare(NewsDataModel lhs, NewsDataModel rhs) {
				// Convert date to double.
				double lhsDate = (double) (Long.parseLong(lhs.getDate()) * 1000l);
				double rhsDate = (double) (Long.parseLong(rhs.getDate()) * 1000l);
				// Return negative value for convert into descending order.
				return Double.valueOf(rhsDate).compareTo(Double.valueOf(lhsDate));
			}
		});
	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	private ArrayList<String> sortCategories( ArrayList<String> evenList ) {
		Comparator<String> comparator = new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				return String.CASE_INSENSITIVE_ORDER.compare(o1, o2);
			}
		};

		Collections.sort(evenList, comparator);
		return evenList;
	}
}
