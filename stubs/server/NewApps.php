{
  "about": "Stand-in for the more-apps feed (NewApps.php), which cannot be had here; served with the sticker sets by python3 -m http.server, see README.",
  "detail": [
    {"app_package": "com.example.feedapp.one", "app_name": "Feed App One", "app_desc": "First app of the stand-in feed", "app_icon": "http://127.0.0.1:8765/icons/app1.png"},
    {"app_package": "com.example.feedapp.two", "app_name": "Feed App Two", "app_desc": "Second app of the stand-in feed", "app_icon": "http://127.0.0.1:8765/icons/app2.png"},
    {"app_package": "com.example.feedapp.three", "app_name": "Feed App Three", "app_desc": "Third app of the stand-in feed", "app_icon": "http://127.0.0.1:8765/icons/app3.png"}
  ]
}
