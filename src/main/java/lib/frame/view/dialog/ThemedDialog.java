package lib.frame.view.dialog;

import com.afollestad.materialdialogs.g;

import lib.frame.R;

public class ThemedDialog extends g {
    ThemedDialog(a_2 builder) {
        super(builder);
        a(o, builder.c());
        a(q, builder.c());
        a(p, builder.c());
        a(e_3, builder.c());
        q.setTextAppearance(builder.a(), R.style.TEXT_BLACK_28PX_100A);
        o.setTextAppearance(builder.a(), R.style.TEXT_BLACK_28PX_100A);
        p.setTextAppearance(builder.a(), R.style.TEXT_BLACK_28PX_100A);
        q.setTextColor(builder.a().getResources().getColor(R.color.theme_color));
        o.setTextColor(builder.a().getResources().getColor(R.color.theme_color));
        p.setTextColor(builder.a().getResources().getColor(R.color.theme_color));
        e_3.setTextAppearance(builder.a(), R.style.TEXT_BLACK_32PX_87A);
    }
}
