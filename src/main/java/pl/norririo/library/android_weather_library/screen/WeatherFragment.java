/*
 * Shows a list of weather entries as a carousel above a detail panel that holds temperature,
 * description, icon, a two-column grid of conditions and a weather view. newInstance packs the Api
 * settings into the fragment arguments. onCreateView wires the views and adapters, rebuilds the
 * settings from those arguments and starts the loader. When loading succeeds, the list feeds the
 * carousel, and each change of the centred entry calls onCurrentItemChanged, which fills the panel
 * through prepareWeatherView. When loading fails, only the error view is shown.
 */
package pl.norririo.library.android_weather_library.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import pl.norririo.library.android_weather_library.Api;
import pl.norririo.library.android_weather_library.R;
import pl.norririo.library.android_weather_library.loader.WeatherCallback;
import pl.norririo.library.android_weather_library.loader.WeatherLoader;
import pl.norririo.library.android_weather_library.model.global.Weather;
import pl.norririo.library.android_weather_library.translator.DescriptionType;
import pl.norririo.library.android_weather_library.weather_view.WeatherView;

public class WeatherFragment extends Fragment implements DiscreteScrollView.OnItemChangedListener<DayAdapter.DayHolder>{

    private static final String TAG = WeatherFragment.class.getName();
    /**
     * Argument keys are prefixed with the class name so they cannot clash with other keys in the
     * same Bundle; for example, the latitude key ends in WeatherFragmentLAT.
     */
    private static final String URL = TAG + "URL";
    private static final String LAT = TAG + "LAT";
    private static final String LONG = TAG + "LONG";
    private static final String RADIUS = TAG + "RADIUS";

    private TextView temperature;
    private TextView description;
    private ImageView icon;
    private RecyclerView conditions;
    private DiscreteScrollView items;
    private WeatherView weatherView;
    private View errorView;

    private ConditionAdapter adapter;
    private DayAdapter dayAdapter;
    private List<Weather> weatherList = new ArrayList<>();

    /**
     * Fragments must be created here, because onCreateView reads the four arguments without a null
     * check, so an instance built with the bare constructor fails on its first layout.
     */
    public static WeatherFragment newInstance(Api settings) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, settings.getUrl());
        bundle.putDouble(LAT, settings.getLat());
        bundle.putDouble(LONG, settings.getLon());
        bundle.putDouble(RADIUS, settings.getRadius());
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        temperature = view.findViewById(R.id.temperature);
        description = view.findViewById(R.id.description);
        icon = view.findViewById(R.id.icon);
        conditions = view.findViewById(R.id.conditions);
        items = view.findViewById(R.id.items);
        weatherView = view.findViewById(R.id.weather_view);
        errorView =  view.findViewById(R.id.error_view);

        // Two columns, so the five to seven condition entries fill three or four rows.
        conditions.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new ConditionAdapter(getContext(), new BaseItemHolder.OnItemClickListener<ConditionItem>() {
            @Override
            public void onItemClick(ConditionItem item) {

            }
        });
        conditions.setAdapter(adapter);

        dayAdapter = new DayAdapter(getContext(), new BaseItemHolder.OnItemClickListener<Weather>() {
            @Override
            public void onItemClick(Weather item) {

            }
        });
        items.setSlideOnFling(true);
        items.setAdapter(dayAdapter);
        // The fragment itself listens, so each time a different entry settles in the centre, the
        // detail panel is rebuilt for it.
        items.addOnItemChangedListener(this);
        items.setItemTransformer(new ScaleTransformer.Builder().setMaxScale(1.3f).build());

        // The argument order url, lat, long, radius must match the Api constructor's parameters,
        // just as in the getters read by newInstance.
        Api settings = new Api(getArguments().getString(URL), getArguments().getDouble(LAT), getArguments().getDouble(LONG), getArguments().getDouble(RADIUS));
        WeatherLoader weatherLoader = new WeatherLoader(getContext(), settings);
        weatherLoader.load(new WeatherCallback() {
            @Override
            public void onLoaded(List<Weather> list) {
                // The same list object goes to the adapter, so carousel positions index
                // weatherList directly in onCurrentItemChanged.
                weatherList = list;
                dayAdapter.setData(WeatherFragment.this.weatherList);
            }

            @Override
            public void onFailed(Throwable th) {
                // On failure the lists keep whatever they held before, so on a first load the
                // carousel stays empty.
                errorView.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    private void prepareWeatherView(Weather weather){
        temperature.setText(getString(R.string.temperature, weather.getTemperature()));
        description.setText(weather.getDescription(getContext()));
        icon.setImageDrawable(weather.getIcon(getContext()));

        // This local list shadows the conditions RecyclerView field; only the list is used below.
        List<ConditionItem> conditions = new ArrayList<>();
        conditions.add(new ConditionItem(R.drawable.ic_pressure, getString(R.string.pressure, weather.getPressure())));
        conditions.add(new ConditionItem(R.drawable.ic_cloudiness, getString(R.string.percent, weather.getCloudiness())));
        conditions.add(new ConditionItem(R.drawable.ic_humidity, getString(R.string.percent, weather.getHumidity())));
        // Rain and snow rows appear only above 0.001, so zero and values such as 0.0004 are
        // skipped while 0.5 shows as 0.50; String.format follows the default locale, so the
        // decimal separator may be a comma.
        if(weather.getRain() > 0.001) conditions.add(new ConditionItem(R.drawable.ic_rain, getString(R.string.mm, String.format("%.2f", weather.getRain()))));
        conditions.add(new ConditionItem(R.drawable.ic_wind_speed, getString(R.string.km_h, weather.getWindSpeed())));
        if(weather.getSnow() > 0.001) conditions.add(new ConditionItem(R.drawable.ic_snow, getString(R.string.mm, String.format("%.2f", weather.getSnow()))));
        conditions.add(new ConditionItem(R.drawable.ic_wind_direction, weather.getWindAngleDescription(getContext(), DescriptionType.SHORT)));
        adapter.setData(conditions);

        weatherView.setWeather(weather);
        weatherView.setEmissionRate(50);
    }

    @Override
    public void onCurrentItemChanged(DayAdapter.DayHolder holder, int i) {
        if(weatherList.size() > 0){
            prepareWeatherView(weatherList.get(i));
        }
    }

}
