/*
 * Edits the user's province, city, birthday, sex and occupation. The constructor fetches saved
 * info, the zone list and the occupation list in one background AsyncTask and hands the three
 * parsed strings to showData on the UI thread. Tapping a row opens a ListDialog through pick, and
 * onItemClick writes the chosen item back to the row remembered in picking. save validates the
 * fields, posts them with updateInfo, and shows a hint on code 0 or the server message otherwise.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.api.AccountApiRequester;
import cn.dalvotor.sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 完善信息: 省份, 城市, 生日, 性别, 职业. 打开时读取已填的信息, 省份城市和职业列表.
 */
public class UserInfoUpdateView extends BaseAccountView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView provinceText;
    private TextView cityText;
    private EditText birthdayText;
    private TextView sexText;
    private TextView occupationText;
    private View saveButton;

    /** 省份及其城市, cfg/zone 返回 [{"province":"..","cities":[".."]}] */
    private JSONArray zones = new JSONArray();
    /**
     * Occupation names filled from result[2]; if that part is null the list stays empty and pick
     * only shows a toast.
     */
    private List occupations = new ArrayList();
    /**
     * Sex code sent to the server: "1" for 男, "0" for 女, empty until it is loaded or chosen.
     */
    private String sex = "";
    /** 正在选择的一行 */
    private TextView picking;
    /**
     * Kept so onItemClick can dismiss the dialog that raised the event.
     */
    private ListDialog listDialog;

    public UserInfoUpdateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getResources().getIdentifier("dalvotor_user_info_update", "layout", context.getPackageName()), this);
        provinceText = (TextView) findViewById(getId("dalvotor_info_province"));
        cityText = (TextView) findViewById(getId("dalvotor_info_city"));
        birthdayText = (EditText) findViewById(getId("dalvotor_info_birthday"));
        sexText = (TextView) findViewById(getId("dalvotor_info_sex"));
        occupationText = (TextView) findViewById(getId("dalvotor_info_occupation"));
        saveButton = findViewById(getId("dalvotor_info_save"));
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        occupationText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                AccountApiRequester client = AccountApiRequester.getInstance(getContext());
                // Order matters: showData reads index 0 as user info, 1 as zones and 2 as
                // occupations.
                return new String[] {client.parseJsonData(client.getUserInfo()),
                        client.parseJsonData(client.getZone()), client.parseJsonData(client.getOccupation())};
            }

            @Override
            protected void onPostExecute(String[] result) {
                showData(result);
            }
        }.execute();
    }

    /**
     * Resolves a view id by name in the host package's resources.
     */
    private int getId(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    /**
     * A null part is skipped. All parts share one try block, so an exception in an earlier part
     * skips the later ones, and it is only printed.
     */
    final void showData(String[] result) {
        try {
            if (result[1] != null) {
                zones = new JSONArray(result[1]);
            }
            if (result[2] != null) {
                JSONArray array = new JSONArray(result[2]);
                for (int i = 0; i < array.length(); i++) {
                    occupations.add(array.getString(i));
                }
            }
            if (result[0] != null) {
                JSONObject info = new JSONObject(result[0]);
                provinceText.setText(info.optString("province"));
                cityText.setText(info.optString("city"));
                birthdayText.setText(info.optString("birthday"));
                sex = info.optString("sex");
                // Maps the stored code back to a label; any other value shows a blank row while
                // sex keeps the raw code.
                sexText.setText(sex.equals("1") ? "男" : sex.equals("0") ? "女" : "");
                occupationText.setText(info.optString("occupation"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fresh ListDialog over items for the given row; an empty list only toasts, and
     * picking is left unchanged.
     */
    private void pick(TextView row, List items) {
        if (items.isEmpty()) {
            ToastUitl.ToastMessage(getContext(), "暂无可选项");
            return;
        }
        // Remembered so the shared onItemClick knows which row to fill.
        picking = row;
        listDialog = new ListDialog(getContext());
        listDialog.setData(items);
        listDialog.setOnItemClickListener(this);
        listDialog.show();
    }

    /**
     * With province null, collects the key field of every zone, which gives the province list.
     * Otherwise collects the array under key from zones whose province equals the argument, e.g.
     * names("cities", "A") returns all cities of zone A. An unknown or empty province gives an
     * empty list, which pick turns into a toast.
     */
    private List names(String key, String province) {
        List list = new ArrayList();
        for (int i = 0; i < zones.length(); i++) {
            JSONObject zone = zones.optJSONObject(i);
            if (province == null) {
                list.add(zone.optString(key));
            } else if (province.equals(zone.optString("province"))) {
                JSONArray cities = zone.optJSONArray(key);
                // A zone without this array adds nothing.
                for (int j = 0; cities != null && j < cities.length(); j++) {
                    list.add(cities.optString(j));
                }
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listDialog.dismiss();
        String item = (String) parent.getItemAtPosition(position);
        // Choosing a different province clears the city, because the old city may not belong to
        // it; choosing the same province again keeps it.
        if (picking == provinceText && !item.equals(provinceText.getText().toString())) {
            cityText.setText("");
        }
        if (picking == sexText) {
            // Position follows the list built in onClick: 0 is 男 and maps to "1", any other
            // position to "0".
            sex = position == 0 ? "1" : "0";
        }
        picking.setText(item);
    }

    @Override
    public void onClick(View v) {
        if (v == provinceText) {
            pick(provinceText, names("province", null));
        } else if (v == cityText) {
            // Cities are looked up by the province text currently shown, so with no province
            // chosen the list is empty.
            pick(cityText, names("cities", provinceText.getText().toString()));
        } else if (v == sexText) {
            List list = new ArrayList();
            list.add("男");
            list.add("女");
            pick(sexText, list);
        } else if (v == occupationText) {
            pick(occupationText, occupations);
        } else if (v == saveButton) {
            save();
        }
    }

    /**
     * Reads every row from the views, requires each to be non-empty and the birthday to match
     * four-two-two digits, e.g. 1990-01-05 passes while 1990-1-5 fails; only the digit layout is
     * checked, not whether the date exists.
     */
    private void save() {
        final String province = provinceText.getText().toString();
        final String city = cityText.getText().toString();
        final String birthday = birthdayText.getText().toString().trim();
        final String occupation = occupationText.getText().toString();
        if (province.length() == 0 || city.length() == 0 || birthday.length() == 0 || sex.length() == 0
                || occupation.length() == 0) {
            ToastUitl.ToastMessage(getContext(), "请填写完整信息");
            return;
        }
        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            ToastUitl.ToastMessage(getContext(), "生日格式不正确");
            return;
        }
        // The background call uses the final copies taken above, while sex is read from the field
        // when doInBackground runs.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return AccountApiRequester.getInstance(getContext()).updateInfo(province, city, birthday, sex, occupation);
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // A null or non-JSON result, or a missing code, lands in the catch and shows
                    // the generic failure toast.
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code") == 0) {
                        showHint("保存成功", "您的个人信息已保存", null);
                    } else {
                        ToastUitl.ToastMessage(getContext(), obj.getString("msg"));
                    }
                } catch (Exception e) {
                    ToastUitl.ToastMessage(getContext(), "保存失败，请稍后重试");
                }
            }
        }.execute();
    }
}
