/*
 * Paged list of the posts for one year and month, titled with the German month name and the year,
 * and loading as soon as it is built.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import android.databinding.ObservableField;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;

public class MonthPostsViewModel extends PagedListViewModel<AppViewModel> {
    private int year, month;
    private ObservableField<String> title = new ObservableField<>("");

    public MonthPostsViewModel(AppViewModel parent, int year, int month) {
        super(parent);
        this.year = year;
        this.month = month;
        // GregorianCalendar counts months from 0, so the 1-based month is lowered by one: month 3
        // gives index 2 and the title "März" followed by the year.
        title.set((new GregorianCalendar(year, month - 1, 1)).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.GERMANY) + " " + year);
        reload();
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    @Override
    public Observable<Post> loadPage(int pageIndex) {
        // The repository gets the 1-based month as stored.
        return PostRepository.getInstance().fetchPostsOnDate(year, month, pageIndex).flatMap(new Func1<List<Post>, Observable<Post>>() {
            @Override
            public Observable<Post> call(List<Post> posts) {
                return Observable.from(posts);
            }
        });
    }
}
