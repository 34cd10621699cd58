package com.norritec.more_app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Activity_moreapp extends AppCompatActivity {
    Context context = this;
    MoreAppAdapter adapter = null;
    /**
     * Built in onCreate and handed to the adapter as the same list object, so its order is the
     * display order and tap lookups index into it directly.
     */
    ArrayList<AppSection> sections = new ArrayList<>();
    /**
     * When true, only items flagged as enabled are listed. It is assigned in onCreate before any
     * section builder runs, and addItem depends on that.
     */
    boolean enApp;
    String title = "";
    /**
     * Holds the most recently tapped item; it is set on every tap before its URL is opened.
     */
    AppItem selectedItem;

    public void addItem(ArrayList<AppItem> items, boolean enabled_app, int iconid, String title, String description, String pkgname) {
        if (enApp) {
            if (enabled_app == false) return;
            items.add(new AppItem(iconid, title, description, "market://details?id=" + pkgname));
        } else {
            items.add(new AppItem(iconid, title, description, "market://details?id=" + pkgname));
        }
    }

    public void addDataLoggerSection() {
        AppSection section = new AppSection("Data Logger");
        ArrayList<AppItem> items = new ArrayList<>();

        addItem(items, true, R.drawable.moreapp_gpsloggerlite72, "GPS Logger Lite", "Log gps data into SD card", "com.example.gpsloggerlite");
        addItem(items, true, R.drawable.moreapp_nmeatool72, "NMEA Tools", "Log raw NMEA sentences into SD card", "com.example.nmeapaserpro");
        addItem(items, true, R.drawable.moreapp_gsensordebug72, "G-Sensor Logger", "Log accelerometer data CSV file", "com.example.gsensor_debug");
        section.addItems(items);
        // A section whose items were all filtered out is omitted, so every section the adapter
        // sees has an item 0 on which to draw its header.
        if (items.size() != 0) sections.add(section);
    }

    public void addMathsSection() {
        AppSection section = new AppSection("Maths");
        ArrayList<AppItem> items = new ArrayList<>();

        addItem(items, true, R.drawable.moreapp_linearequation, "Linear Equations", "Solver linear equations", "com.example.linearequation");
        addItem(items, true, R.drawable.moreapp_quadratic, "Quadratic Equations", "Solve quadratic equations showing real roots and complex roots", "com.example.quadratic");
        addItem(items, true, R.drawable.moreapp_cubic_eq72, "Cubic Equations", "Solve cubic equations showing real roots and complex roots", "com.example.cubicequation");
        section.addItems(items);
        if (items.size() != 0) sections.add(section);
    }

    public void addElectronicsSection() {
        AppSection section = new AppSection("Electronics");
        ArrayList<AppItem> items = new ArrayList<>();

        // Descriptions may contain \r\n breaks, so a row can span several lines of text.
        addItem(items, true, R.drawable.moreapp_rpi, "Raspberry Pi Workshop", "• Displays, sensors, automation, IoT projects and more...\r\n", "com.example.rpi_workshop");
        addItem(items, true, R.drawable.moreapp_arduino_workshop, "Arduino workshop", "• Displays, sensors, automation, IoT projects and more...\r\n", "com.example.arduinoworkshop");
        addItem(items, true, R.drawable.moreapp_maker_projects360, "Maker projects 360", "• Support 8051, Atmega16, Arduino Uno, NodeMCU, STM32, Raspberry Pi\r\n"
                + "• Displays, sensors, automation, IoT projects\r\n", "com.example.mymakerproject");
        addItem(items, true, R.drawable.moreapp_8051, "8051 tutorial", "21 projects with C source code\r\n"
                + "• 8051 C language\r\n"
                + "• Baud calculator\r\n"
                + "• Auto generate C source code of timer mode 0,1,2\r\n"
                + "• Generate data pattern of 8x8 LED matrix\r\n"
                + "• 21 projects including LED, buzzer, key switch, external interrupt, 7-segment display, 8x8 led matrix, "
                + "timer (mode 0,1,2), 4x4 keypad, piano, serial debug monitor, 16x2 LCM, eeprom,etc\r\n", "com.example.C8051_tutoriallite");
        addItem(items, true, R.drawable.moreapp_8051studio, "8051 Studio", "Generate C source code by a few clicks\r\n"
                + "• Support led, key switch, keypad, LCM, etc\r\n"
                + "• Fast timer 0,1 setting\r\n"
                + "• Pin conflict detection\r\n", "com.example.C8051_studiopro");
        addItem(items, true, R.drawable.moreapp_avr_tutorial, "AVR Tutorial", "Generate C source code by a few clicks\r\n"
                + "• Support led, key switch, keypad, LCM, etc\r\n"
                + "• Fast timer, uart setting\r\n"
                + "• Pin conflict detection\r\n", "com.example.atmega_tutoriallite");
        addItem(items, true, R.drawable.moreapp_timer_555, "Timer 555 Calculator", "Calculate 555 astable and monostable circuit", "com.example.timer555calculator");
        addItem(items, true, R.drawable.moreapp_eecalculator, "EE calculator", "Collection of basic electronic calculators\r\n"
                + "• Resistor in series / parallel\r\n"
                + "• Ratio R1/R2, voltage divider\r\n"
                + "• Ohm's Law calculation\r\n"
                + "• Star-delta conversion\r\n"
                + "• RC charging circuit\r\n"
                + "• RC, RL, LC Filter\r\n"
                + "• Timer 555 circuit\r\n"
                , "com.example.eecalculator");
        addItem(items, true, R.drawable.moreapp_regulator, "Voltage Regulator", "• To find out resistors making a desired output voltage\r\n"
                + "• Calculate resistor values / output voltage\r\n"
                + "• Export result to CSV file\r\n"
                , "com.example.regulator");
        addItem(items, true, R.drawable.moreapp_rccircuit, "RC Circuit", "1.Calculate time constant by R and\n2. Calculate cutoff frequency by resistor and capacitor values"
                , "com.example.rccircuit");
        addItem(items, true, R.drawable.moreapp_lccircuit, "LC Circuit", "Calculate resonant frequency by capacitor and inductor values"
                , "com.example.lccircuit");
        section.addItems(items);
        if (items.size() != 0) sections.add(section);
    }

    public void addFinanceSection() {
        AppSection section = new AppSection("Finance");
        ArrayList<AppItem> items = new ArrayList<>();
        addItem(items, true, R.drawable.moreapp_easyexpense, "Easy Expese", "• Keep tracks of income and expense\r\n"
                + "• Customize income and expense categories\r\n"
                + "• Report generation\r\n"
                + "• Export to CSV file\r\n"
                , "com.example.easyexpense");
        section.addItems(items);
        if (items.size() != 0) sections.add(section);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreapp_activity_moreapp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle bundle = getIntent().getExtras();
        // Defaults to true only when there are no extras at all. With extras present but no
        // "EN_APP" key, getBoolean returns false and every item, disabled ones included, is
        // listed.
        enApp = true;
        if (bundle != null) {
            enApp = bundle.getBoolean("EN_APP");
        }
        // A missing bundle or a missing "TITLE" both fall back to the string resource on the next
        // line.
        title = bundle != null ? bundle.getString("TITLE") : null;
        if (title == null) title = getString(R.string.MOREAPP_MORE_APP);


        // The sections are filled before the adapter is created, so the list has all its rows when
        // first shown; changing the order of these calls reorders the sections on screen.
        addUtilitiesSection();
        addSportsSection();
        addDataLoggerSection();
        addFinanceSection();
        addElectronicsSection();
        addHongKongSection();
        addGameSection();
        addMathsSection();
        addMiscSection();

        final ListView listView = findViewById(R.id.moreapp_lv);
        adapter = new MoreAppAdapter(this, sections);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listview, View v, int position, long id) {
                Log.v("Listview", "select " + position);
                // position counts app rows across all sections, since headers share a row with
                // each section's first item; findPosition splits it into section and item indices.
                ItemPosition pos = AppSection.findPosition(sections, position);
                selectedItem = sections.get(pos.section).getItems().get(pos.item);

                Uri uri = Uri.parse(selectedItem.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // ActivityNotFoundException is raised when no installed app handles the market:
                // scheme; it is turned into a toast rather than a crash.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(context, getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The title is applied after the list is set up, using either the "TITLE" extra or the
        // default string.
        setTitle(title);       //set activity title
    }

    public void addGameSection() {
        AppSection section = new AppSection("Game");
        ArrayList<AppItem> items = new ArrayList<>();

        addItem(items, true, R.drawable.moreapp_puzzle65536, "65536", "Puzzle game", "com.example.number65536");

        section.addItems(items);
        if (items.size() != 0) sections.add(section);
    }


    public void addHongKongSection() {
        AppSection section = new AppSection("香港");
        ArrayList<AppItem> items = new ArrayList<>();

        // Flagged as not enabled, so this item, and with it the whole section, appears only when
        // enApp is false.
        addItem(items, false, R.drawable.moreapp_hkid72, "香港身份證驗證器", "檢查香港身份證號碼是否正確", "com.example.hkidverifier");

        section.addItems(items);
        if (items.size() != 0) sections.add(section);
    }

    public void addMiscSection() {
        AppSection section = new AppSection("Misc.");
        ArrayList<AppItem> items = new ArrayList<>();

        addItem(items, true, R.drawable.moreapp_sdrefresh72, "SD Refresh", "Refresh files in SDCard", "com.example.sdrefresh");


        section.addItems(items);
        if (items.size() != 0) sections.add(section);
    }

    public void addSportsSection() {
        AppSection section = new AppSection("Sports");
        ArrayList<AppItem> items = new ArrayList<>();

        addItem(items, true, R.drawable.moreapp_sportstracker, "My Sports Tracker", "Record tracks of your sports such as running, hiking, biking etc", "com.example.mysportstracker");
        addItem(items, true, R.drawable.moerapp_bowling, "My Bowling", "Record bowling score or pin location in database", "com.example.mybowling");
        addItem(items, true, R.drawable.moreapp_duckpin, "Scoreboard for duckpin", "Record bowling score or pin location in database", "com.example.duckpinbowling");
        addItem(items, true, R.drawable.moreapp_archery, "Archery Score Keeper", "Keep track score of each session", "com.example.archery");


        section.addItems(items);
        if (items.size() != 0) sections.add(section);
    }

    public void addUtilitiesSection() {
        AppSection section = new AppSection("Utilities");
        ArrayList<AppItem> items = new ArrayList<>();

        addItem(items, true, R.drawable.moreapp_sesuredel, "Secure delete", "Delete files\r\n*** Deleted files CANNOT be recovered ***", "com.example.securedelete");
        addItem(items, true, R.drawable.moreapp_cubetimer72, "Cube Timer", "Records the time for completion of Rubik 3x3x3, 4x4x4 etc.", "com.example.cubetimer");


        section.addItems(items);
        if (items.size() != 0) sections.add(section);
    }
}
