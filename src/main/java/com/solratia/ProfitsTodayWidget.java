/*
 * Draws the home-screen profits widget. For each widget id, updateAppWidget reads the JSON saved
 * under key appData in the DATA preferences, fills a ProfitsSummaryParams, and shows one of three
 * panels by status: a sign-in message, a no-seller-account message, or the data panel. For the
 * data panel it starts a ProfitsTodayRequest and fills in the numbers in its callback, formatted
 * through DataFormatting. onEnabled makes all three panels open MainActivity when tapped.
 */
package com.solratia;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class ProfitsTodayWidget extends AppWidgetProvider {

        /**
         * Overwritten with the most recent context on every updateAppWidget call.
         */
        static Context context;
        static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                    final int appWidgetId) {
                ProfitsTodayWidget.context = context;
                final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget);
                final ProfitsSummaryParams summaryParams;
                try {
                        SharedPreferences sp = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
                        // When nothing is stored yet, this default parses with status
                        // Unauthorized, so the widget shows the sign-in panel. org.json accepts
                        // its single-quoted strings.
                        String appData = sp.getString("appData", "{\"accountId\":'no data', \"sellerId\":'no data', \"marketplace\":'no data', \"token\":'no data', \"status\":'Unauthorized', \"currency\":'$', \"country\":'$', \"period\":'today'}");
                        JSONObject appDataObj = new JSONObject(appData);
                        summaryParams = new ProfitsSummaryParams();
                        // getString throws JSONException for any missing key. The catch below then
                        // logs it, and the widget is left unchanged for this update.
                        summaryParams.marketplace = appDataObj.getString("marketplace");
                        summaryParams.token = appDataObj.getString("token");
                        summaryParams.sellerId = appDataObj.getString("sellerId");
                        summaryParams.accountId = appDataObj.getString("accountId");
                        summaryParams.status = appDataObj.getString("status");
                        summaryParams.currency = appDataObj.getString("currency");
                        summaryParams.country = appDataObj.getString("country");
                        summaryParams.period = appDataObj.getString("period");


                        // Any status other than these two, including unknown ones, falls through
                        // to the data panel.
                        if (summaryParams.status.equals("Unauthorized")) {
                                views.setViewVisibility(R.id.UnauthorizedMessage, View.VISIBLE);
                                views.setViewVisibility(R.id.AppwidgetWrapper, View.GONE);
                                views.setViewVisibility(R.id.HasNotSellerAccount, View.GONE);
                                // The two message panels are pushed at once; the data panel is
                                // pushed only from the request callback.
                                appWidgetManager.updateAppWidget(appWidgetId, views);

                        } else if (summaryParams.status.equals("HasNotSellerAccount")) {
                                views.setViewVisibility(R.id.UnauthorizedMessage, View.GONE);
                                views.setViewVisibility(R.id.AppwidgetWrapper, View.GONE);
                                views.setViewVisibility(R.id.HasNotSellerAccount, View.VISIBLE);
                                appWidgetManager.updateAppWidget(appWidgetId, views);


                        } else {
                                views.setViewVisibility(R.id.UnauthorizedMessage, View.GONE);
                                views.setViewVisibility(R.id.AppwidgetWrapper, View.VISIBLE);
                                views.setViewVisibility(R.id.HasNotSellerAccount, View.GONE);

                                // Computed now, at update time, not when the response arrives.
                                String date = getDatePeriod(summaryParams);

                                // The callback runs on the main thread via onPostExecute, and only
                                // on a fully parsed response. After a failed request
                                // updateAppWidget is never called, so this round's visibility
                                // changes and values are not shown.
                                new ProfitsTodayRequest().getTodayData(summaryParams, profitsDto -> {
                                        views.setTextViewText(R.id.marketplace, summaryParams.country);
                                        // Upper-cases the first letter, so today shows as Today;
                                        // the period must be non-empty.
                                        views.setTextViewText(R.id.appwidget_today, summaryParams.period.substring(0, 1).toUpperCase() + summaryParams.period.substring(1));
                                        views.setTextViewText(R.id.appwidget_date, date);


                                        // Gross shows the currency, with two decimals below 1,000.
                                        // With $, 845.5 reads $845.50 and a diff of -50.25 reads
                                        // -$50.25. Larger values lose their decimals.
                                        views.setTextViewText(R.id.appwidget_GrossSalesValue, DataFormatting.format(profitsDto.results.gross, false, summaryParams.currency, true));
                                        views.setTextViewText(R.id.appwidget_GrossSalesValueDiff, DataFormatting.format(profitsDto.results.grossDiff, true, summaryParams.currency, true));
                                        setTextColorDiffValue(views, R.id.appwidget_GrossSalesValueDiff, profitsDto.results.grossDiff);

                                        // Net profit is formatted the same way but without a
                                        // currency symbol.
                                        views.setTextViewText(R.id.appwidget_NetProfitValue, DataFormatting.format(profitsDto.results.netProfit, false, "", true));
                                        views.setTextViewText(R.id.appwidget_NetProfitValueDiff, DataFormatting.format(profitsDto.results.netProfitDiff, true, "", true));
                                        setTextColorDiffValue(views, R.id.appwidget_NetProfitValueDiff, profitsDto.results.netProfitDiff);


                                        // Margin is an int shown as a whole number with a percent
                                        // sign, so 23 reads 23%. Its diff, for example 2, reads +2
                                        // with no percent sign.
                                        views.setTextViewText(R.id.appwidget_MarginValue, DataFormatting.format(profitsDto.results.margin, false, "", false) + "%");
                                        views.setTextViewText(R.id.appwidget_MarginValueDiff, DataFormatting.format(profitsDto.results.marginDiff, true, "", false));
                                        setTextColorDiffValue(views, R.id.appwidget_MarginValueDiff, profitsDto.results.marginDiff);

                                        views.setTextViewText(R.id.appwidget_UnitsValue, DataFormatting.format(profitsDto.results.units, false, "", false));
                                        views.setTextViewText(R.id.appwidget_UnitsValueDiff, DataFormatting.format(profitsDto.results.unitsDiff, true, "", false));
                                        setTextColorDiffValue(views, R.id.appwidget_UnitsValueDiff, profitsDto.results.unitsDiff);

                                        // Orders, promos and refunds print as plain integers, with
                                        // no grouping or suffix.
                                        views.setTextViewText(R.id.OrdersValue, Integer.toString(profitsDto.results.orders));
                                        views.setTextViewText(R.id.PromosValue, Integer.toString(profitsDto.results.promos));
                                        views.setTextViewText(R.id.RefundsValue, Integer.toString(profitsDto.results.refunds));


                                        appWidgetManager.updateAppWidget(appWidgetId, views);
                                });
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }

        }

        /**
         * Builds the date label in the default locale with the pattern MMM dd, yyyy. Today or
         * yesterday gives one date, week gives the seven days ending yesterday, and month runs
         * from the first of the current month through today. Any other period gives an empty
         * string.
         */
        private static String getDatePeriod(ProfitsSummaryParams summaryParams) {
                String dateToReturn = "";
                Calendar calendar = Calendar.getInstance();
                if (summaryParams.period.equals("today")) {
                        dateToReturn = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(calendar.getTime());
                } else if (summaryParams.period.equals("yesterday")) {
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        dateToReturn = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(calendar.getTime());
                } else if (summaryParams.period.equals("week")) {
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        String dateTo = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(calendar.getTime());
                        // Going six more days back from yesterday makes the range span seven days
                        // inclusive.
                        calendar.add(Calendar.DAY_OF_MONTH, -6);
                        String dateFrom = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(calendar.getTime());
                        dateToReturn = dateFrom + " - " + dateTo;
                } else if (summaryParams.period.equals("month")) {
                        String dateTo = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(calendar.getTime());
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String dateFrom = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(calendar.getTime());
                        dateToReturn = dateFrom + " - " + dateTo;
                }
                return dateToReturn;
        }

        /**
         * The second parameter is a view id. Positive values turn green; zero and negative values
         * turn red.
         */
        private static void setTextColorDiffValue(RemoteViews views, int valueDiff, double value) {
                views.setTextColor(valueDiff, Color.parseColor(value > 0 ? "#47c868" : "#E74F3F"));
        }

        /**
         * Starts a separate request for each widget id, and each request updates only its own
         * widget when its response arrives.
         */
        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
                for (int appWidgetId : appWidgetIds) {
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                }

        }

        /**
         * Runs when the first instance of the widget is added. All three panels get the same tap
         * action, so a tap opens MainActivity whichever panel is showing. The views are applied to
         * every placed instance of this widget.
         */
        @Override
        public void onEnabled(Context context) {
                Intent intent = new Intent(context, MainActivity.class);
                final   PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

                RemoteViews  views = new RemoteViews(context.getPackageName(), R.layout.app_widget);
                views.setOnClickPendingIntent(R.id.AppwidgetWrapper, pendingIntent);
                views.setOnClickPendingIntent(R.id.UnauthorizedMessage, pendingIntent);
                views.setOnClickPendingIntent(R.id.HasNotSellerAccount, pendingIntent);
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, ProfitsTodayWidget.class)), views);


        }

        @Override
        public void onDisabled(Context context) {

        }
}
